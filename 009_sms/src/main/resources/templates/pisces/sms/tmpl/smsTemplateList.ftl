<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>短信模板</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>短信模板</h3>
<p id="msg"></p>
<p><a href="/pisces/sms/tmpl/addSmsTemplate">添加模板</a></p>
<form id="filter">模板名称 <input name="name"> <button>查询</button></form>
<table id="list"></table>
<script>
var list = P.table('list', '/pisces/sms/tmpl/listSmsTemplateData', [
  ['id', 'ID'], ['name', '模板名称'], ['content', '模板内容'],
  ['', '操作', function (r) {
    return P.link('/pisces/sms/tmpl/editSmsTemplate?id=' + r.id, '编辑') + ' ' +
      P.button('删除', "P.action('/pisces/sms/tmpl/deleteTemplate', {id: " + r.id + "}, '确定删除？', list)");
  }]
], document.getElementById('filter'));
</script>
</body>
</html>
