/*
 * Serializes a SessionRecord to a UTF-8 XML file: one record element holding a child element per
 * summary field, then one element per record item. Returns true once the document is finished and
 * false on any I/O failure.
 */
package com.calnenex.util;

import android.util.Xml;

import com.calnenex.data.RecordItem;
import com.calnenex.data.SessionRecord;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes a record's description, which goes into its upload archive: what it is, its device, its
 * summary and its files.
 */
public final class XmlWriter {

    private XmlWriter() {
    }

    /** False when the file can't be written. */
    public static boolean write(SessionRecord record, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out, "UTF-8");
            xml.startDocument("UTF-8", true);
            xml.startTag(null, "record");
            // Distributions go through Arrays.toString, so {1, 2} gives "[1, 2]" and a null array
            // gives "null"; the category is turned into text by concatenation.
            String[][] fields = {{"recordId", record.recordId}, {"uuid", record.uuid},
                    {"userId", record.userId}, {"startTime", record.startTime},
                    {"duration", record.duration}, {"heartRate", record.heartRate},
                    {"deviceId", record.deviceId}, {"averageRate", record.averageRateText},
                    {"normalPercent", record.normalPercentText},
                    {"irregularPercent", record.irregularPercentText},
                    {"rateDistribution", Arrays.toString(record.rateDistribution)},
                    {"rhythmDistribution", Arrays.toString(record.rhythmDistribution)},
                    {"category", "" + record.overallCategory}};
            for (String[] field : fields) {
                // A null field is written as empty text, so its element is still present.
                xml.startTag(null, field[0]).text(field[1] == null ? "" : field[1]).endTag(null, field[0]);
            }
            // Items are taken as plain objects, and the cast to RecordItem is checked at run time.
            for (Object o : record.items) {
                RecordItem item = (RecordItem) o;
                // Each file element has no content and names the item's main data file, so item 7
                // gives "7_main.MED".
                xml.startTag(null, "file").attribute(null, "name", item.itemId + "_main.MED")
                        .attribute(null, "num", "" + item.fileNum).endTag(null, "file");
            }
            xml.endTag(null, "record");
            // endDocument closes any open tags and flushes the serializer before the stream is
            // closed.
            xml.endDocument();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
