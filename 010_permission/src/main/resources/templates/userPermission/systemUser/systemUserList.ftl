<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>用户列表</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>用户列表</h3>
<p id="msg"></p>
<form id="filter">姓名 <input name="realname"> <button>查询</button></form>
<table id="users"></table>
<script>
var users = P.table('users', '/userPermission/systemUser/systemUserListData', [
  ['id', 'ID'], ['username', '用户名'], ['realname', '姓名'], ['phone', '手机号码'], ['deptName', '部门'],
  ['webOnline', 'Web在线'], ['appOnline', 'App在线'],
  ['', '操作', function (r) {
    return P.link('/userPermission/systemUser/editSystemUser?id=' + r.id, '编辑') + ' ' +
      P.button('删除', "P.action('/userPermission/systemUser/delete', {id: " + r.id + "}, '确定删除？', users)");
  }]
], document.getElementById('filter'));
</script>
</body>
</html>
