<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/ls" prefix="ls" %>
<ls:Viewport>
  <ls:borderlayout>
    <ls:top><ls:panel title="Head" height="60"/></ls:top>
    <ls:center>
      <ls:TabPanel activeTab="0">
        <ls:panel title="One"/>
        <ls:DataView><div>{name}</div></ls:DataView>
        <ls:panel title="Two"/>
      </ls:TabPanel>
    </ls:center>
  </ls:borderlayout>
</ls:Viewport>
<ls:Window title="Win" width="300" height="200"/>
<ls:FloatToolBar/>
