<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib uri="/ls" prefix="ls" %><%@ taglib uri="/m" prefix="m" %>
<ls:TreePanelTag title="Org" width="200">
  <ls:TreeDataSetTag root="rootNode">
    <ls:TreeLoaderTag cmd="org.lorvalix.demo.tree.stru.StruQueryCommand">
      <ls:TreeRecordTag name="stru" idField="struId"><m:FieldTag name="struName"/></ls:TreeRecordTag>
    </ls:TreeLoaderTag>
  </ls:TreeDataSetTag>
  <ls:TreeNodeModelTag recordType="stru">
    <ls:TreeNodeTextAttibuteTag mapping="struName"/>
    <ls:TreeNodeShowTypeAttibuteTag mapping="kind"/>
    <ls:RightMouseMenuTag menuId="m1" trigger="@leaf@==false"><ls:MenuItemTag text="Open" handler="open"/></ls:RightMouseMenuTag>
  </ls:TreeNodeModelTag>
</ls:TreePanelTag>
<ls:TreePanelTag title="Again">
  <ls:TreeNodeModelTag recordType="stru"><ls:TreeNodeTextAttibuteTag mapping="struName"/></ls:TreeNodeModelTag>
</ls:TreePanelTag>
