<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib uri="/ls" prefix="ls" %>
<ls:datagrid dataset="custDs" title="Customers">
  <ls:topbar><ls:buttonitem text="Add" handler="add"/></ls:topbar>
  <ls:columns>
    <ls:RowNumberColumnTag/>
    <ls:checkboxcolumn/>
    <ls:datacolumn field="name" header="Name"><ls:EditorTag editor="textfield"/></ls:datacolumn>
    <ls:NumberColumn field="age" header="Age" locked="true"/>
  </ls:columns>
  <ls:bottomBar><ls:pagingtoolbar dataset="custDs" pageSize="20"/></ls:bottomBar>
</ls:datagrid>
<ls:datagrid dataset="custDs" title="Plain">
  <ls:topbar url="t/toolbar.json"/>
  <ls:columns><ls:datacolumn field="name" header="Name"/></ls:columns>
</ls:datagrid>
<ls:EditorGridPanel dataset="custDs">
  <ls:topbar>[{text:"Save", handler:"save"}]</ls:topbar>
  <ls:columns><ls:radioboxcolumn/><ls:DateColumn field="born"/></ls:columns>
  <ls:GroupingView forceFit="true"/>
</ls:EditorGridPanel>
<ls:DataPilotTag id="pilot" dataset="custDs"><ls:DataPilotButtonTag text="Next" handler="next"/></ls:DataPilotTag>
