package org.lorvalix.next.tag.tree.mjsb;

import java.util.List;

import org.lorvalix.next.tag.tree.RightMouseMenu;

/**
 * 右键菜单javascript代码生成器
 */
public interface RightMenuJsBuilder {

    /**
     * 根据一组右键菜单生成它的js代码
     */
    public String generateMenuJs(List<RightMouseMenu> menulist);
}
