<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Excel模板</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>Excel模板</h3>
<p id="msg"></p>
<form id="upload" action="/pisces/excel/doImportTmpl" method="post" enctype="multipart/form-data">
  导入模板 <input type="file" name="file" accept=".xlsx"> <button>导入</button>
</form>
<table id="list"></table>
<script>
var list = P.table('list', '/pisces/excel/listTmplData', [
  ['id', 'ID'], ['name', '模板名称'], ['path', '存储路径'],
  ['', '操作', function (r) {
    return P.link('/pisces/excel/downloadTmpl?tplId=' + r.id, '下载') + ' ' +
      P.button('删除', "P.action('/pisces/excel/deleteTmpl', {id: " + r.id + "}, '确定删除？', list)");
  }]
]);
P.form(document.getElementById('upload'), function () { list.reload(); });
</script>
</body>
</html>
