/*
 * Turns a list of Table models into an Excel workbook through Apache POI's HSSF API and writes it
 * to a stream, with one sheet per Table. Table.newTR and Tr.addTD lay each row out as a fixed
 * grid. In that grid, slots covered by a colspan or rowspan hold the shared MERGED_TD sentinel,
 * unused slots hold NULL_TD, and merge ranges are recorded on the Table. writeExcel walks the
 * grid, skips sentinels and builds cell styles through a per-workbook cache keyed by getStyleKey.
 * It then copies bordered styles across merged areas and autosizes columns. The static color-name
 * map is filled once when the class loads and is only read afterwards.
 */
package org.lorvalix.next.tag.excel.model;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.taglib.Messages;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.apache.poi.hssf.util.HSSFColor;

public class Excelizer
{
	/**
	 * Maps upper-case POI color names such as RED to their palette index; getColorIndex reads it.
	 */
	private static Map<String, Integer> colors;
	private static Log logger = LogFactory.getLog(Excelizer.class);
	
	static {
		colors = new HashMap<String, Integer>();
		Iterator<HSSFColor> list = HSSFColor.getIndexHash().values().iterator();
		while( list.hasNext() ){
			HSSFColor color= list.next();
			String name = color.getClass().getName();
			// POI colors are nested classes, so the part after '$' is the bare color name; for
			// example, a class name ending in HSSFColor$RED gives RED.
			int pos = name.indexOf("$");
			if( pos>0 ){
				name = name.substring(pos+1);
			}
			Integer index = Integer.valueOf(color.getIndex());
			colors.put(name,index);
		}
	}

	/**
	 * Writes every Table in tbList as a sheet and then closes os, so the caller must not write to
	 * the stream afterwards. A non-numeric Number cell makes Double.valueOf throw, and that
	 * exception leaves this method before the workbook is written.
	 */
	public static void writeExcel(TableList tbList, OutputStream os) throws IOException
	{
		HSSFWorkbook wb = new HSSFWorkbook();
		Map<String, HSSFCellStyle> styles = new HashMap<String, HSSFCellStyle>();
		HSSFSheet sheet;
		
		for (int k=0; k<tbList.size(); k++){
			Table table = (Table)tbList.get(k);
			// 每一个Table的sheetname属性可以为空字符串
			if("".equals(table.getSheetname())||table.getSheetname()==null){
				sheet = wb.createSheet();//未指定的Sheet名称按自然顺序生成（Sheet0,Sheet1..。。。）
			}else{
				sheet = wb.createSheet(table.getSheetname());//根据Table中设定的属性命名，生成Sheet
			}

			List<Table.MergedRegion> mergedRegionList = table.getMergedRegionList();
			// Merge ranges come from Tr.addTD, so they are complete before any row is written
			// here.
			for( int i=0; i<mergedRegionList.size(); i++ ){
				Table.MergedRegion region = (Table.MergedRegion)mergedRegionList.get(i);
				sheet.addMergedRegion(new CellRangeAddress(
						region.firstRow, region.lastRow, region.firstCol, region.lastCol));
			}

			List<Tr> trList = table.getTrList();
			for( int i=0; i<trList.size(); i++ ){
				// Sheet row i matches the i-th Tr, since Table.newTR numbers rows by their list
				// position.
				HSSFRow row = sheet.createRow(i);
				Tr tr = (Tr)trList.get(i);
				if( tr.getHeight()>0 ){
					// Example: a height of 20 gives 20*15.625 = 312.5, which the cast stores as
					// 312.
					row.setHeight((short)(int)(tr.getHeight()*15.625));
				}
				List<Td> tdList = tr.getTdList();
				for( int j=0; j<tdList.size(); j++ ){
					Td td = (Td)tdList.get(j);
					// Sentinel slots get no cell here; processRegionBorder creates the cells
					// inside a merged area later, and only when that area has a border.
					if( td==Table.MERGED_TD || td==Table.NULL_TD ){
						continue;
					}
					if( td.getWidth()>0 ){
						// Each cell with a width resets its whole column, so the last such cell in
						// column j decides the width; for example, width 100 gives 3800.
						sheet.setColumnWidth(j,td.getWidth()*38);
					}
					HSSFCell cell = row.createCell(j);
					// Cells with the same formatting share one style built by getCellStyle.
					String styleKey = getStyleKey(td);
					// A null style from getCellStyle is cached too, so containsKey keeps
					// unformatted cells from being rebuilt each time.
					HSSFCellStyle style = styles.containsKey(styleKey) ? styles.get(styleKey) : getCellStyle(wb,td);
					styles.put(styleKey, style);
					if( style!=null ){
						cell.setCellStyle(style);
					}
					
					// Treats the literal text null like a missing value, so the type branches
					// below never see null.
					if (td.getContent() == null|| td.getContent().equals("null")) {
						td.setContent("");
					}
					// 根据单元格中内容的数据类型，将内容写入单元格
					if ("Number".equalsIgnoreCase(td.getType()) && td.getContent().length() > 0) {
						// Empty Number cells fall through to the string branch and become empty
						// text.
						cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
						cell.setCellValue(Double.valueOf(td.getContent()).doubleValue());
					} else if ("Boolean".equalsIgnoreCase(td.getType())) {
						cell.setCellType(HSSFCell.CELL_TYPE_BOOLEAN);
						// Boolean.valueOf yields true only for "true" in any letter case; empty or
						// other text becomes false.
						cell.setCellValue((Boolean.valueOf(td.getContent())).booleanValue());
					} else {
						cell.setCellType(HSSFCell.CELL_TYPE_STRING);
						cell.setCellValue(new HSSFRichTextString(td.getContent()));
					}
				}
			}
			// Must run after all rows exist, because it reads the styled top-left cell of each
			// merged area.
			processRegionBorder(mergedRegionList, sheet);
			String autosizecolumn = table.getAutosizecolumn();
			if (autosizecolumn != null) {
				try{
					// A list such as "0,,2" autosizes columns 0 and 2, since empty entries are
					// skipped. The first unparsable entry ends the loop through the catch below,
					// and later columns are not autosized.
					String[] ss = autosizecolumn.split(",");
					for (int i = 0; i < ss.length; i++) {
						if (ss != null && !ss[i].equals("")) {
							sheet.autoSizeColumn(Short.parseShort(ss[i]));
						}
				    }
				}catch(Exception e)
				{
					logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.TAGLIB.001", "auto size column error:"), e);
				}
			}
		}
		wb.write(os);
		os.close();
	}

	/**
	 * Returns null when the cell sets no alignment, color, font, border or wrap, so such cells
	 * keep the workbook default style. Otherwise each call makes a new style, plus a new font when
	 * one is set, which is why writeExcel caches by key.
	 */
	private static HSSFCellStyle getCellStyle(HSSFWorkbook wb, Td td)
	{
		if( td.getAlign()==null &&
				td.getValign()==null &&
				td.getBgcolor()==null &&
				td.getFont()==null &&
				td.getBorder()<=0 &&
				!td.isWraptext()){
			return null;
		}
		HSSFCellStyle style = wb.createCellStyle();
		if(td.getBorder()>0){
			style.setBorderLeft(td.getBorder());
			style.setBorderRight(td.getBorder());
			style.setBorderTop(td.getBorder());
			style.setBorderBottom(td.getBorder());
			if(td.getBordercolor()!=null){
				// One color is applied to all four sides, and only when a border width is set.
				short color = getColorIndex(td.getBordercolor());
				style.setLeftBorderColor(color);
				style.setRightBorderColor(color);
				style.setTopBorderColor(color);
				style.setBottomBorderColor(color);
			}
		}
		if( td.getAlign() != null ){
			style.setAlignment(getAlignStyle(td.getAlign()));
		}
		if( td.getValign() != null ){
			style.setVerticalAlignment(getVAlignStyle(td.getValign()));
		}
		if( td.getFont() != null ){
			Font fontSpec = td.getFont();
			HSSFFont font = wb.createFont();
			if( fontSpec.getFace() != null ){
				font.setFontName(fontSpec.getFace());
			}
			if( fontSpec.getColor()!=null ){
				short color = getColorIndex(fontSpec.getColor());
				// getColorIndex returns -1 for unknown names, so those colors are left unset
				// instead of applied.
				if( color > 0 ){
					font.setColor(color);
				}
			}
			if( fontSpec.getSize()>0 ){
				font.setFontHeightInPoints((short)fontSpec.getSize());
			}
			if( fontSpec.isBold() ){
				font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			}
			if( fontSpec.isStrikeout() ){
				font.setStrikeout(true);
			}
			if( fontSpec.isItalic() ){
				font.setItalic(true);
			}
			if( fontSpec.isUnderline() ){
				font.setUnderline(HSSFFont.U_SINGLE);
			}
			style.setFont(font);
		}
		if( td.getBgcolor()!=null ){
			short color = getColorIndex(td.getBgcolor());
			if( color > 0 ){
				style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
				style.setFillForegroundColor(color);
			}
		}
		if( td.isWraptext() ){
			style.setWrapText(true);
		}

		return style;
	}

	/**
	 * Joins every attribute getCellStyle reads, so equal keys yield equivalent styles; a missing
	 * font is marked by "-".
	 */
	private static String getStyleKey(Td td){
		Font f = td.getFont();
		return td.getAlign()+"|"+td.getValign()+"|"+td.getBgcolor()+"|"+td.getBorder()+"|"+td.getBordercolor()+"|"+td.isWraptext()
			+(f==null ? "|-" : "|"+f.getFace()+"|"+f.getColor()+"|"+f.getSize()+"|"+f.isBold()+"|"+f.isStrikeout()+"|"+f.isItalic()+"|"+f.isUnderline());
	}

	/**
	 * Matching ignores case; unknown values give general alignment.
	 */
	private static short getAlignStyle(String value){
		String align = value.toUpperCase();
		if( align.equals("LEFT") ){
			return HSSFCellStyle.ALIGN_LEFT;
		} else if( align.equals("CENTER") ){
			return HSSFCellStyle.ALIGN_CENTER;
		} else if( align.equals("RIGHT") ){
			return HSSFCellStyle.ALIGN_RIGHT;
		}
		return HSSFCellStyle.ALIGN_GENERAL;
	}

	/**
	 * Matching ignores case; anything other than TOP, CENTER or BOTTOM falls back to top.
	 */
	private static short getVAlignStyle(String value){
		String align = value.toUpperCase();
		if( align.equals("TOP") ){
			return HSSFCellStyle.VERTICAL_TOP;
		} else if( align.equals("CENTER") ){
			return HSSFCellStyle.VERTICAL_CENTER;
		} else if( align.equals("BOTTOM") ){
			return HSSFCellStyle.VERTICAL_BOTTOM;
		}
		return HSSFCellStyle.VERTICAL_TOP;
	}

	/**
	 * Looks names up in upper case, so "red" and "RED" both match. GREY is handled separately
	 * after the map lookup fails. Any other unknown name is reported on stderr and gives -1.
	 */
	private static short getColorIndex( String value ){
		String color = value.toUpperCase();
		Integer index = colors.get(color);
		if( index != null ){
			return index.shortValue();
		}
		if( color.equals("GREY") ){
			return 22;
		}
		System.err.println("WriteExcel: invalid color["+value+"]");
		return  -1;
	}

	/**
	 * 对合并单元格设置边框
	 * @param mergedRegionList
	 * @param sheet
	 */
	private static void processRegionBorder( List<Table.MergedRegion> mergedRegionList, HSSFSheet sheet ){
		for( int i=0; i<mergedRegionList.size(); i++ ){
			Table.MergedRegion region = (Table.MergedRegion)mergedRegionList.get(i);
			HSSFCell cell0 = sheet.getRow(region.firstRow).getCell(region.firstCol);
			if( cell0 == null ){
				continue;
			}			
			HSSFCellStyle style0 = cell0.getCellStyle();
			// The top-left cell's left border stands for the whole style. When it is set, that
			// style is copied onto every other cell of the range, creating missing rows and cells,
			// so the border is drawn around the full merged area.
			if (style0 != null && style0.getBorderLeft()>0){
				for( int rowIndex=region.firstRow; rowIndex<=region.lastRow; rowIndex++ ){
					for( int colIndex=region.firstCol; colIndex<=region.lastCol; colIndex++ ){
						if( rowIndex==region.firstRow && colIndex==region.firstCol ){
							continue;
						}
						HSSFRow row = sheet.getRow(rowIndex);
						if( row == null ){
							row = sheet.createRow(rowIndex);
						}
						HSSFCell cell = row.getCell(colIndex);
						if( cell==null ){
							cell = row.createCell(colIndex);
						}
						cell.setCellStyle(style0);
					}
				}
			}
		}
	}
}
