<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>系统维护中</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>系统维护中</h3>
<p id="msg"></p>
<p>系统暂时无法访问，请稍后再试。</p>
<p><a href="/defaultLogin">返回登录</a></p>
</body>
</html>
