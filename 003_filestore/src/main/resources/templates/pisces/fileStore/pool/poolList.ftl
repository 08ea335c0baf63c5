<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>文件存储池</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>文件存储池</h3>
<p id="msg"></p>
<p><a href="/pisces/fileStore/pool/addPool">添加存储池</a></p>
<form id="filter">存储池名称 <input name="poolName"> <button>查询</button></form>
<table id="list"></table>
<script>
var types = {1: '本地磁盘', 2: 'OSS', 3: 'FTP', 4: 'HIK'};
var list = P.table('list', '/pisces/fileStore/pool/listPoolData', [
  ['id', 'ID'], ['poolName', '存储池名称'], ['', '存储类型', function (r) { return types[r.storeType] || r.storeType; }], ['diskPath', '本地磁盘路径'],
  ['', '操作', function (r) {
    return P.link('/pisces/fileStore/pool/editPool?id=' + r.id, '编辑') + ' ' +
      P.button('删除', "P.action('/pisces/fileStore/pool/delete', {id: " + r.id + "}, '确定删除？', list)");
  }]
], document.getElementById('filter'));
</script>
</body>
</html>
