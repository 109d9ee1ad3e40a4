<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib uri="/ls" prefix="ls" %>
<ls:TableListTag filename="report"><ls:TableTag sheetname="Customers"/><ls:TableTag sheetname="Orders"/></ls:TableListTag>
