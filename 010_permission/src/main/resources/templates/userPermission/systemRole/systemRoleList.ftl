<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>角色管理</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>角色管理</h3>
<p id="msg"></p>
<p><a href="/userPermission/systemRole/addSystemRole">添加角色</a></p>
<form id="filter">角色名称 <input name="name"> <button>查询</button></form>
<table id="list"></table>
<script>
var list = P.table('list', '/userPermission/systemRole/listSystemRoleData', [
  ['id', 'ID'], ['name', '角色名称'],
  ['', '操作', function (r) {
    return P.link('/userPermission/systemRole/editSystemRole?id=' + r.id, '编辑') + ' ' +
      P.link('/userPermission/systemRole/grantPermission?roleId=' + r.id, '分配权限') + ' ' +
      P.button('删除', "P.action('/userPermission/systemRole/delete', {id: " + r.id + "}, '确定删除？', list)");
  }]
], document.getElementById('filter'));
</script>
</body>
</html>
