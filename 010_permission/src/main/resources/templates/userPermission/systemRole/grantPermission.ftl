<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>分配权限</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>分配权限</h3>
<p id="msg"></p>
<form id="f" action="/userPermission/systemRole/doGrantPermission">
  <input type="hidden" name="roleId" value="${roleId}">
  <input type="hidden" name="resources">
<#list itemList?sort_by("path") as item>
  <label style="margin-left: ${(item.path?split("-")?size - 1) * 24}px"><input type="checkbox" class="perm" value="${item.path?html}"<#if item.checkFlag == 1> checked</#if><#if viewonly> disabled</#if>> ${item.text?html}</label>
</#list>
  <#if !viewonly><button>保存</button></#if>
</form>
<p><a href="/userPermission/systemRole/systemRoleList">返回列表</a></p>
<script>
var boxes = Array.from(document.querySelectorAll('.perm'));
boxes.forEach(function (box) {
  box.onchange = function () {
    boxes.forEach(function (b) { if (b.value.indexOf(box.value + '-') === 0) b.checked = box.checked; });
  };
});
P.form(document.getElementById('f'), null, function (f) {
  f.resources.value = boxes.filter(function (b) { return b.checked; }).map(function (b) { return b.value; }).join(';');
});
</script>
</body>
</html>
