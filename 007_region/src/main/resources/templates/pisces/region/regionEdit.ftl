<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>区域树</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>区域树</h3>
<p id="msg"></p>
<p><button type="button" onclick="P.action('/pisces/region/doInit', {}, '确定按init.sql重建区域表？').then(function () { location.reload(); })">初始化区域</button></p>
<div id="tree"></div>
<form id="f" action="/pisces/region/doAddRegion">
  <b id="f-title">添加下级区域</b>
  <input type="hidden" name="id"> <input type="hidden" name="parentId">
  <label>区域名称 <input name="name"></label>
  <label>区域编码 <input name="zipCode"></label>
  <label>区域类型 <input name="type" value="1"></label>
  <button>保存</button>
</form>
<script>
var regions = [<#list regionList as r>{id: ${r.id}, name: "${r.name?js_string}", parentId: ${r.parentId}, zipCode: "${(r.zipCode)!}", type: "${(r.type)!}", enableFlag: ${(r.enableFlag)!0}},</#list>];
function node(r) {
  var kids = regions.filter(function (c) { return c.parentId === r.id; });
  return '<li>' + P.esc(r.name) + ' (' + r.id + (r.zipCode ? ', ' + P.esc(r.zipCode) : '') + ') ' + (r.enableFlag === 1 ? '已启用' : '已停用') + ' ' +
    P.button('添加下级', 'edit(' + r.id + ', true)') + P.button('编辑', 'edit(' + r.id + ', false)') +
    P.button(r.enableFlag === 1 ? '停用' : '启用', 'act("/pisces/region/doUpdateEnableFlag", {id: ' + r.id + ', enableFlag: ' + (r.enableFlag === 1 ? 0 : 1) + '})') +
    P.button('设为主区域', 'act("/pisces/region/setMainRegion", {regionId: ' + r.id + '})') +
    P.button('删除', 'act("/pisces/region/delete", {id: ' + r.id + '}, "确定删除？")') +
    (kids.length ? '<ul>' + kids.map(node).join('') + '</ul>' : '') + '</li>';
}
var ids = regions.map(function (r) { return r.id; });
document.getElementById('tree').innerHTML = '<ul>' + regions.filter(function (r) { return ids.indexOf(r.parentId) < 0; }).map(node).join('') + '</ul>';
var f = document.getElementById('f');
function edit(id, add) {
  var r = regions.find(function (x) { return x.id === id; });
  f.setAttribute('action', add ? '/pisces/region/doAddRegion' : '/pisces/region/doUpdateRegion');
  document.getElementById('f-title').textContent = add ? '添加【' + r.name + '】的下级区域' : '编辑【' + r.name + '】';
  f.id.value = add ? '' : r.id; f.parentId.value = add ? r.id : r.parentId;
  f.name.value = add ? '' : r.name; f.zipCode.value = add ? '' : r.zipCode; f.type.value = add ? '' : r.type;
}
function act(url, params, confirmText) {
  P.action(url, params, confirmText).then(function () { if (document.getElementById('msg').className === 'ok') location.reload(); });
}
P.form(f, function () { location.reload(); });
</script>
</body>
</html>
