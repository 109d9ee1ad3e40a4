/*
 * Handles Item saves and updates that may carry an uploaded image. Both save and update turn the
 * posted record into an Item. Both refuse a file whose content type does not end in jpeg, gif or
 * bmp. Both report failures through a message return value instead of throwing. update checks and
 * stores the file only when the request's image parameter is the string true; any other value does
 * a plain update.
 */
package org.lorvalix.demo.item;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.next.web.cmd.CommandContext;

public class ItemUpLoadCommand extends BaseAjaxCommand {

	public void save(){
		Record record = (Record) this.getParameter("record");
		Item item = (Item) record.toBean(Item.class);

		ItemDao dao = DaoFactory.getDao(ItemDao.class);
		UploadFile file = item.getImage();
		if(file!=null&&!isImage(file.getContentType())){
			this.setReturn("message", "您上传的图片格式不支持!");
			return;
		}
		try {
			dao.save(item);
		} catch (Exception e) {
			this.setReturn("message", "执行保存出错!");
		}
	}

	public void update(){
		HttpServletRequest request = CommandContext.getRequest();
		String image = request.getParameter("image");

		Record record = (Record) this.getParameter("record");
		Item item = (Item) record.toBean(Item.class);

		ItemDao dao = DaoFactory.getDao(ItemDao.class);
		if("true".equals(image)){
			UploadFile file = item.getImage();
			if(file!=null&&!isImage(file.getContentType())){
				this.setReturn("message", "您上传的图片格式不支持!");
				return;
			}
			try {
				dao.updateWithFile(item);
			} catch (Exception e) {
				this.setReturn("message", "执行保存出错!");
			}
		}else{
			try {
				dao.update(item);
			} catch (Exception e) {
				this.setReturn("message", "执行保存出错!");
			}
		}
	}

	/**
	 * 简单判断是不是图片
	 * @param contentType
	 * @return
	 */
	private boolean isImage(String contentType){
		// Case-insensitive suffix check: image/jpeg and IMAGE/GIF pass, while image/png and
		// image/jpg fail. contentType must not be null.
		if(contentType.toLowerCase().endsWith("jpeg")){
			return true;
		}
		if(contentType.toLowerCase().endsWith("gif")){
			return true;
		}
		if(contentType.toLowerCase().endsWith("bmp")){
			return true;
		}
		return false;
	}



}
