/*
 * Keeps a table's name with its column names, their declared type strings and its primary-key
 * columns. Column names and types sit in parallel lists, so a column's index in columns is also
 * its type's index in types. addColumn ignores duplicate names, and removeColumn removes the same
 * index from both lists and the name from the keys. Types are read back upper-cased and mapped by
 * prefix to the TYPE_ constants.
 */
package br.com.torronix;

import java.util.ArrayList;
import java.util.Iterator;

public class TableMetadata {

    public final static int TYPE_UNKNOWN = -1;
    public final static int TYPE_STRING = 0;
    public final static int TYPE_DOUBLE = 1;
    public final static int TYPE_INTEGER = 2;
    public final static int TYPE_DATE = 3;

    private String name;
    private ArrayList<String> columns;
    private ArrayList<String> types;
    private ArrayList<String> pks;


    public TableMetadata(String tableName) {
        name = tableName;

        columns = new ArrayList<String>();
        types = new ArrayList<String>();
        pks = new ArrayList<String>();
    }

    public String getName() {
        return name;
    }

    public String[] getPKs() {
        return pks.toArray(new String[0]);
    }

    public ArrayList<String> getPKsAsList() {
        // Returns the internal list itself, so changes made by the caller change this metadata.
        return pks;
    }

    public void addColumn(String name, String type, int pk) {
        if(!columns.contains(name)) {
            columns.add(name);
            types.add(type);
            // Only a pk flag of exactly 1 marks the column as a key.
            if (pk == 1) pks.add(name);
        }
    }

    public boolean containsColumn(String c) {
        return columns.contains(c);
    }

    public void removeColumn(String name) {
        int i = columns.indexOf(name);
        if(i >= 0) {
            columns.remove(i);
            types.remove(i);
            pks.remove(name);
        }
    }

    public String[] getColumnList() {
        return columns.toArray(new String[0]);
    }

    public Iterator getColumnIterator() {
        return columns.iterator();
    }

    public String getType(String name) {
        int i = columns.indexOf(name);
        if(i < 0) return null;
        return types.get(i).toUpperCase();
    }

    /**
     * The column must exist, since getType returns null for an unknown name. Example:
     * "integer(10)" becomes "INTEGER(10)" and maps to TYPE_INTEGER; "VARCHAR" matches no prefix
     * and gives TYPE_UNKNOWN.
     */
    public int getNormalizedType(String name) {
        String s = getType(name);

        if(s.startsWith("INTEGER")) {
            return TYPE_INTEGER;
        } else if(s.startsWith("NUMBER") || s.startsWith("DOUBLE")) {
            return TYPE_DOUBLE;
        } else if(s.startsWith("TEXT") || s.startsWith("CHAR")) {
            return TYPE_STRING;
        } else if(s.startsWith("DATE")) {
            return TYPE_DATE;
        }
        return TYPE_UNKNOWN;
    }

    /**
     * Compares the keys as sets in both directions, ignoring order, so [a,b] and [b,a] match.
     */
    public boolean comparePKs(TableMetadata t) {
        if(pks.containsAll(t.getPKsAsList())
            && t.getPKsAsList().containsAll(pks)) return true;
        return false;
    }

    /**
     * Joins the names as "id,nome", cutting the trailing comma; this expects at least one column.
     */
    public String listColumns() {
        String tmp = "";

        Iterator i = columns.iterator();
        while(i.hasNext()) {
            tmp += i.next() + ",";
        }
        return tmp.substring(0, tmp.length()-1);
    }
}
