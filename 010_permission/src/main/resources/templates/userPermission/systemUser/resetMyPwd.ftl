<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>修改密码</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>修改密码</h3>
<p id="msg"></p>
<form id="f" action="/userPermission/systemUser/doResetMyPwd">
  <input type="hidden" name="id" value="${id}">
  <label>旧密码 <input name="oldPwd" type="password"></label>
  <label>新密码 <input name="newPwd" type="password"></label>
  <label>确认密码 <input name="newPwdRepeat" type="password"></label>
  <button>保存</button>
</form>
<script>
// the three fields go encrypted: the form sends copies, so a failed try keeps what was typed
var f = document.getElementById('f');
f.addEventListener('submit', async function (e) {
  e.preventDefault();
  var data = {id: f.id.value};
  try {
    for (var name of ['oldPwd', 'newPwd', 'newPwdRepeat']) {
      data[name] = f[name].value ? await P.encrypt(f[name].value) : '';
    }
    await P.post(f.getAttribute('action'), data);
    P.msg('密码已修改');
  } catch (err) {
    P.msg(err.message, true);
  }
});
</script>
</body>
</html>
