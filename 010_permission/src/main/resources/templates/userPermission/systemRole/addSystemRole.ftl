<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>添加角色</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>添加角色</h3>
<p id="msg"></p>
<form id="f" action="/userPermission/systemRole/doAddSystemRole">
  <label>角色名称 <input name="name" value="${(systemRole.name)!?html}"></label>
  <button>保存</button>
</form>
<p><a href="/userPermission/systemRole/systemRoleList">返回列表</a></p>
<script>P.form(document.getElementById('f'));</script>
</body>
</html>
