<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>数据库备份</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>数据库备份</h3>
<p id="msg"></p>
<table>
  <tr><th>备份文件</th></tr>
<#list fileNames as name>
  <tr><td>${name?html}</td></tr>
</#list>
</table>
</body>
</html>
