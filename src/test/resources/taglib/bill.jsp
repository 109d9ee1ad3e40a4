<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib uri="/ls" prefix="ls" %>
<ls:PrintTemplateTag dataset="billDs" width="600" height="400" image="bill.png">
  <ls:PrintTextTag name="title" style="top:10px;left:20px;" value="Invoice"/>
  <ls:PrintFieldTag name="no" field="billNo" style="top:40px;"/>
  <ls:PrintGridTag name="lines" dataset="lineDs" width="500">
    <ls:PrintColumnTag name="c1" field="item"/>
    <ls:PrintColumnTag name="c2" field="amount" style="width:50px"/>
  </ls:PrintGridTag>
</ls:PrintTemplateTag>
