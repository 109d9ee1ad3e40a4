<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib uri="/ls" prefix="ls" %><%@ taglib uri="/next-resourcebundle" prefix="r" %>
<ls:ScriptManagerTag/>
<r:ResourceBundleTag localeDir="msgs" language="en_US"/>
