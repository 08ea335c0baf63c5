<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>编辑配置</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>编辑配置</h3>
<p id="msg"></p>
<form id="f" action="/pisces/settings/doUpdateSetting">
  <input type="hidden" name="id" value="${(po.id)!}">
  <input type="hidden" name="cfgKey" value="${(po.cfgKey)!?html}">
  <p>${(po.groupName)!?html} / ${(po.label)!?html} (${(po.cfgKey)!?html})</p>
  <label>配置值 <input name="cfgVal" value="${(po.cfgVal)!?html}" size="60"></label>
  <label>备注 <input name="remark" value="${(po.remark)!?html}" size="60"></label>
  <button>保存</button>
</form>
<p><a href="/pisces/settings/systemSettingList">返回列表</a></p>
<script>P.form(document.getElementById('f'));</script>
</body>
</html>
