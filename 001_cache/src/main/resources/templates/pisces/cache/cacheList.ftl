<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>缓存列表</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>缓存列表</h3>
<p id="msg"></p>
<form id="filter">缓存键 <input name="name"> <button>查询</button></form>
<table id="list"></table>
<script>
var list = P.table('list', '/pisces/cache/listCacheData', [
  ['key', '缓存键'], ['remark', '内容'], ['leftSeconds', '剩余秒数'], ['size', '大小(字节)'], ['autoRefresh', '自动刷新'],
  ['', '操作', function (r) { return P.button('删除', "P.action('/pisces/cache/delete', {key: this.dataset.key}, '确定删除？', list)").replace('<button', '<button data-key="' + P.esc(r.key) + '"'); }]
], document.getElementById('filter'));
</script>
</body>
</html>
