<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>操作日志</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>操作日志</h3>
<p id="msg"></p>
<form id="filter">用户名 <input name="username"> <button>查询</button></form>
<table id="list"></table>
<script>
P.table('list', '/operationLog/listOperationLogData', [
  ['id', 'ID'], ['actionUserName', '用户'], ['remark', '操作']
], document.getElementById('filter'));
</script>
</body>
</html>
