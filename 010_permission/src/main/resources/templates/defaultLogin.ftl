<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>登录</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>登录</h3>
<p id="msg"></p>
<form id="f" action="/doLogin">
  <label>用户名 <input name="username"></label>
  <label>密码 <input name="password" type="password"></label>
  <button>登录</button>
</form>
<script>P.form(document.getElementById('f'), function () { location.href = "${returnUrl?js_string}" || '/frame/index'; });</script>
</body>
</html>
