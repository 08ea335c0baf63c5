<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>编辑部门</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>编辑部门</h3>
<p id="msg"></p>
<form id="f" action="/department/doUpdateDepartment">
  <p>上级部门：${(department.parent)!?html}</p>
  <input type="hidden" name="id" value="${department.id}">
  <label>部门名称 <input name="name" value="${(department.name)!?html}"></label>
  <label>部门编码 <input name="code" value="${(department.code)!?html}"></label>
  <label>描述 <input name="descb" value="${(department.descb)!?html}"></label>
  <button>保存</button>
</form>
<p><a href="/department/departmentList">返回组织架构</a></p>
<script>P.form(document.getElementById('f'));</script>
</body>
</html>
