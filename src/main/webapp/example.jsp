<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/ls" prefix="ls" %><%@ taglib uri="/m" prefix="m" %>
<html>
<head><title>Example</title><ls:ScriptManagerTag/></head>
<body>
<m:DataSets>
  <m:DataSetTag id="custDs" cmd="org.lorvalix.demo.cust.CustQueryCommand" autoLoad="true" pageSize="10">
    <m:fieldDesc fromBean="org.lorvalix.demo.cust.Cust"/>
  </m:DataSetTag>
  <m:DataSetTag id="sexDs" enumName="SEX" autoLoad="true"/>
</m:DataSets>
<ls:panel title="Example"/>
<ls:FormPanel title="Customer">
  <ls:TextField name="name" fieldLabel="Name"/>
  <ls:TextField name="address" fieldLabel="Address"/>
  <ls:ComboBox name="sex" fieldLabel="Sex" dataset="sexDs"/>
</ls:FormPanel>
<ls:datagrid dataset="custDs" title="Customers">
  <ls:columns>
    <ls:RowNumberColumnTag/>
    <ls:datacolumn field="id" header="Id"/>
    <ls:datacolumn field="name" header="Name"/>
    <ls:datacolumn field="address" header="Address"/>
  </ls:columns>
  <ls:bottomBar><ls:pagingtoolbar dataset="custDs" pageSize="10"/></ls:bottomBar>
</ls:datagrid>
<ls:TreePanelTag title="Structure" width="200">
  <ls:TreeDataSetTag root="rootNode">
    <ls:TreeLoaderTag cmd="org.lorvalix.demo.tree.stru.StruQueryCommand">
      <ls:TreeRecordTag name="stru" idField="struId"><m:FieldTag name="struName"/></ls:TreeRecordTag>
    </ls:TreeLoaderTag>
  </ls:TreeDataSetTag>
  <ls:TreeNodeModelTag recordType="stru"><ls:TreeNodeTextAttibuteTag mapping="struName"/></ls:TreeNodeModelTag>
</ls:TreePanelTag>
</body>
</html>
