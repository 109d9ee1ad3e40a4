<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib uri="/m" prefix="m" %>
<m:DataSets>
  <m:DataSetTag id="custDs" cmd="org.lorvalix.demo.cust.CustQueryCommand" autoLoad="true" pageSize="10">
    <m:fieldDesc fromBean="org.lorvalix.demo.cust.Cust"/>
    <m:parameter name="NAME" value="Acme"/>
  </m:DataSetTag>
  <m:DataSetTag id="sexDs" enumName="SEX" autoLoad="true"/>
  <m:DataSetTag id="plainDs" cmd="org.lorvalix.demo.cust.CustQueryCommand">
    <m:fieldDesc><m:FieldTag name="name" type="string"/></m:fieldDesc>
  </m:DataSetTag>
  <m:DataSetTag id="dictDs" dictType="TAGX" useOldCondition="true" autoLoad="true"/>
</m:DataSets>
