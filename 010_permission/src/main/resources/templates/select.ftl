<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>选择部门</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>选择部门</h3>
<p id="msg"></p>
<ul id="depts"></ul>
<script>
P.post('/department/getData').then(function (r) {
  document.getElementById('depts').innerHTML = r.data.map(function (d) {
    return '<li><a href="#" onclick="pick(this.textContent); return false;">' + P.esc(d.name) + '</a></li>';
  }).join('');
});
function pick(name) {
  if (window.opener && window.opener.document.getElementsByName('deptName').length) {
    window.opener.document.getElementsByName('deptName')[0].value = name;
    window.close();
  }
}
</script>
</body>
</html>
