<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib uri="/ls" prefix="ls" %>
<ls:FormPanel title="Customer">
  <ls:TextField name="name" fieldLabel="Owner's name"/>
  <ls:NumberField name="age"/>
  <ls:DateField name="born"/>
  <ls:TimeField name="at"/>
  <ls:ComboBox name="sex" dataset="sexDs"/>
  <ls:CheckBox name="vip"/>
  <ls:Radio name="kind"/>
  <ls:CheckboxGroup><ls:CheckBox name="a"/></ls:CheckboxGroup>
  <ls:RadioGroup><ls:Radio name="r"/></ls:RadioGroup>
  <ls:Hidden name="id"/>
  <ls:Label text="note"/>
  <ls:HtmlEditor name="memo"/>
</ls:FormPanel>
<ls:CheckBox name="alone"/>
<ls:TextField name="single"/>
<ls:FileTag name="photo" key="k1"/>
