<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>菜单组</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>菜单组</h3>
<p id="msg"></p>
<ul>
<#list items as item>
  <li><a href="/frame/index?group=${item.name?url}&menu=${item.targetUrl?url}">${item.name?html}</a> ${(item.labelTxt)!?html}</li>
</#list>
</ul>
</body>
</html>
