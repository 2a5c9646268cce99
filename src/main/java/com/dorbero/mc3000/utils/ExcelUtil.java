/*
 * Uses jxl to create any missing parent folders, build a workbook with a single sheet named
 * Sheet1, and put the string at row r, position c of the list into the cell at column c, row r.
 * The context argument is not read.
 */
package com.dorbero.mc3000.utils;

import android.content.Context;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes rows of strings into a one-sheet .xls file, one Label cell per string.
 */
public class ExcelUtil {

    public static void writeObjListToExcel(List<? extends List<String>> rows, String path, Context context) {
        WritableWorkbook workbook = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            workbook = Workbook.createWorkbook(file);
            WritableSheet sheet = workbook.createSheet("Sheet1", 0);
            for (int r = 0; r < rows.size(); r++) {
                List<String> row = rows.get(r);
                for (int c = 0; c < row.size(); c++) {
                    sheet.addCell(new Label(c, r, row.get(c)));
                }
            }
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing runs after success or failure, but only if the workbook was created.
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
