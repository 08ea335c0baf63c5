<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>区域列表</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>区域列表</h3>
<p id="msg"></p>
<form id="filter">区域名称 <input name="name"> 区域类型 <input name="type" size="4"> <button>查询</button></form>
<table id="list"></table>
<script>
P.table('list', '/pisces/region/listRegionData', [
  ['id', 'ID'], ['name', '区域名称'], ['parentId', '上级区域'], ['type', '区域类型'], ['zipCode', '区域编码'], ['enableFlag', '启用']
], document.getElementById('filter'));
</script>
</body>
</html>
