<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>添加短信模板</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>添加短信模板</h3>
<p id="msg"></p>
<form id="f" action="/pisces/sms/tmpl/doAddSmsTemplate">
  <label>模板名称 <input name="name" value="${(tmpl.name)!?html}"></label>
  <label>模板内容 <textarea name="content" rows="4" cols="60">${(tmpl.content)!?html}</textarea></label>
  <button>保存</button>
</form>
<p><a href="/pisces/sms/tmpl/smsTemplateList">返回列表</a></p>
<script>P.form(document.getElementById('f'));</script>
</body>
</html>
