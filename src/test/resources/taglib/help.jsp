<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib uri="/ls" prefix="ls" %>
<ls:GridHelpWindow dataset="custDs" flag="custHelp">
  <ls:GridHelpColumns>
    <ls:GridHelpColumn field="name" header="Name" sortable="false"/>
  </ls:GridHelpColumns>
  <ls:TextHelpField><ls:QueryHelpField field="name" header="Name"/></ls:TextHelpField>
</ls:GridHelpWindow>
<ls:QueryWindow dataset="custDs" title="Find">
  <ls:Conditons>
    <ls:QueryText name="name" desc="Name" operator="like"/>
    <ls:QueryNumber name="age" desc="Age"/>
    <ls:QueryDate name="born" desc="Born"/>
    <ls:QueryComboBox name="sex" desc="Sex"/>
  </ls:Conditons>
</ls:QueryWindow>
