<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>组织架构</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>组织架构</h3>
<p id="msg"></p>
<div class="frame">
  <nav><div id="tree"></div></nav>
  <div>
    <p id="dept">请选择部门</p>
    <p id="dept-actions"></p>
    <form id="filter">姓名 <input name="realname"> <input type="hidden" name="deptId"> <button>查询</button></form>
    <table id="users"></table>
  </div>
</div>
<script>
var filter = document.getElementById('filter'), depts = [], users;
function node(d) {
  var kids = depts.filter(function (c) { return c.parentId === d.id; });
  return '<li><a href="#" onclick="choose(' + d.id + '); return false;">' + P.esc(d.name) + '</a>' +
    (kids.length ? '<ul>' + kids.map(node).join('') + '</ul>' : '') + '</li>';
}
async function loadTree() {
  depts = (await P.post('/department/getData')).data;
  var ids = depts.map(function (d) { return d.id; });
  document.getElementById('tree').innerHTML = '<ul>' + depts.filter(function (d) { return ids.indexOf(d.parentId) < 0; }).map(node).join('') + '</ul>';
}
function choose(id) {
  var d = depts.find(function (x) { return x.id === id; });
  document.getElementById('dept').textContent = '部门：' + d.name;
  document.getElementById('dept-actions').innerHTML = P.link('/department/addDepartment?parentId=' + id, '添加下级部门') + ' ' +
    P.link('/department/editDepartment?id=' + id, '编辑部门') + ' ' +
    P.button('删除部门', "P.action('/department/delete', {id: " + id + "}, '确定删除？').then(loadTree)") + ' ' +
    P.link('/userPermission/systemUser/addSystemUser?deptId=' + id, '添加用户');
  filter.deptId.value = id;
  users.reload();
}
users = P.table('users', '/userPermission/systemUser/systemUserListData', [
  ['id', 'ID'], ['username', '用户名'], ['realname', '姓名'], ['phone', '手机号码'], ['deptName', '部门'],
  ['webOnline', 'Web在线'], ['appOnline', 'App在线'],
  ['', '操作', function (r) {
    return P.link('/userPermission/systemUser/editSystemUser?id=' + r.id, '编辑') + ' ' +
      P.button('删除', "P.action('/userPermission/systemUser/delete', {id: " + r.id + "}, '确定删除？', users)");
  }]
], filter);
loadTree();
</script>
</body>
</html>
