<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>系统配置</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>系统配置</h3>
<p id="msg"></p>
<form id="filter">分组 <input name="groupName"> 配置键 <input name="cfgKey"> 名称 <input name="label"> <button>查询</button></form>
<table id="list"></table>
<script>
P.table('list', '/pisces/settings/listSettingsData', [
  ['groupName', '分组'], ['label', '名称'], ['cfgKey', '配置键'], ['cfgVal', '配置值'], ['remark', '备注'],
  ['', '操作', function (r) { return P.link('/pisces/settings/editSetting?id=' + r.id, '编辑'); }]
], document.getElementById('filter'));
</script>
</body>
</html>
