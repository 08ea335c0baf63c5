<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>编辑用户</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>编辑用户</h3>
<p id="msg"></p>
<form id="f" action="/userPermission/systemUser/doUpdateSystemUser">
  <input type="hidden" name="id" value="${systemUser.id}">
  <label>用户名 <input name="username" value="${systemUser.username?html}"></label>
  <label>姓名 <input name="realname" value="${(systemUser.realname)!?html}"></label>
  <label>手机号码 <input name="phone" value="${(systemUser.phone)!?html}"></label>
  <label>部门 <input name="deptName" value="${(systemUser.deptName)!?html}"></label>
  <p>角色：<#list roles as role><label style="display:inline"><input type="checkbox" class="role" value="${role.id}" <#if (urIdList![])?seq_contains(role.id)>checked</#if>> ${role.name?html}</label> </#list></p>
  <input type="hidden" name="roleIds">
  <p><a href="/select" target="_blank">选择部门</a></p>
  <button>保存</button>
</form>
<p><a href="/department/departmentList">返回组织架构</a></p>
<script>
P.form(document.getElementById('f'), null, function (f) {
  f.roleIds.value = Array.from(document.querySelectorAll('.role:checked')).map(function (c) { return c.value + ';'; }).join('');
});
</script>
</body>
</html>
