<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>短信发送记录</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>短信发送记录</h3>
<p id="msg"></p>
<form id="filter">手机号码 <input name="mobile"> <button>查询</button></form>
<table id="list"></table>
<script>
var list = P.table('list', '/pisces/sms/log/listSentLogData', [
  ['id', 'ID'], ['mobile', '手机号码'], ['content', '短信内容'],
  ['', '操作', function (r) { return P.button('删除', "P.action('/pisces/sms/log/delete', {id: " + r.id + "}, '确定删除？', list)"); }]
], document.getElementById('filter'));
</script>
</body>
</html>
