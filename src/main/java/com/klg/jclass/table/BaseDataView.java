package com.klg.jclass.table;

import com.klg.jclass.cell.EditorRendererRegistry;
import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellRenderer;
import com.klg.jclass.cell.renderers.JCStringCellRenderer;

import java.io.Serializable;
import java.util.Hashtable;

public abstract class BaseDataView implements DataViewModel, Serializable {

    /**
    * The table with which the view is associated.
    */
    protected JCTable table = null;

    /**
    * Registry of default cell renderers (non-editable cells), keyed on the class of the item, not the field.
    */
    protected Hashtable renderers = null;
    /**
    * Registry of default cell editors (editable cells), keyed on the class of the item, not the field.
    */
    protected Hashtable editors = null;

    /**
      * Creates a view that is not yet associated with a table.
      */
    public BaseDataView() {
        this(null);
    }

    public BaseDataView(JCTable table) {
        setTable(table);
        // The registries are created after the table is assigned, and every lookup path depends on
        // both existing.
        InitEditorHashtable();
        InitRendererHashtable();
    }
    public JCTable getTable() {
        return this.table;
    }

    /**
      * Set the table for this view.
      * @param table The table to use
      */

     public void setTable(JCTable table) {
        this.table = table;
    }

    ////////////////////////////////////////////////////////////
    //
    //  Cell Renderer Support
    //
    ////////////////////////////////////////////////////////////
    /**
     * Creates the empty renderer registry.
     */
    private void InitRendererHashtable() {

        renderers = new Hashtable();

    }

    /**
     * Return the cell renderer for a given cell.
     *
     * @param row   The row of the cell.
     * @param col   The column of the cell.
     * @return JCCellRenderer    The cell renderer
     */
    public JCCellRenderer getCellRenderer(int row, int col) {
        Object item = null;

        // A row or column of -1 addresses a label cell rather than data. If both are -1, the
        // column label for column -1 is requested.
        if (row != -1 && col != -1) {
            item = this.getTableDataItem(row, col);
        }
        else if (row == -1) {
            item = this.getTableColumnLabel(col);
        }
        else {
            item = this.getTableRowLabel(row);
        }

        return getCellRenderer(row, col, item);
    }

    public JCCellRenderer getCellRenderer(int row, int col, Object item) {

        // A renderer set on the cell style takes precedence
        CellStyleModel csm = table.getCellStyle(row, col);
        JCCellRenderer tempRend = csm.getCellRenderer();
        if (tempRend != null) {
            return tempRend;
        }

        // The cell value's runtime class takes priority over the style's declared data type. The
        // data type is used only when the value is null.
        if (item != null)
            return getCellRenderer(item);
        else
            return getCellRenderer(csm.getDataType());
    }

    /*
    *   getCellRenderer
    *
    *   First Param: Class which is used by item, or
    *       class specified for that field, or String.class
    */
    public JCCellRenderer getCellRenderer(Class cl){

        // A new String renderer is created on each call for a null class, and it is not cached.
        if (cl == null) {
            return new JCStringCellRenderer();
        }

        JCCellRenderer registerRend = null;

        try {
            Class c     = cl;
            Object obj  = null;
            Class regC  = null;    // Registry Class

            // Walk up the superclass chain until a registered entry is found
            do {
                // The loop stops at the first class with an entry or once the chain runs out. An
                // entry found only on Object also leaves c null, so a miss is decided by obj, not c.
                obj = renderers.get(c);
                regC = c;
                c = c.getSuperclass();
            } while ((obj == null) && (c != null));


            // A miss is looked up by the original class cl and cached under cl, so later lookups
            // for cl hit directly; never under Object, where it would pass for a registered
            // default of every class. Hashtable rejects a null value, so a null from the central
            // registry makes put throw; the catch prints it and the null check below then throws
            // JCTableException.
            if (obj == null) {
                // Not found so check central registry

                registerRend = EditorRendererRegistry.getCentralRegistry()
                    .getCellRendererInstance(cl, null);
                // Store it for next time
                if (cl != Object.class)
                    renderers.put(cl, registerRend);
            }
            else if (obj instanceof Class) {
                // Instantiate the registered class and cache the instance
                registerRend = (JCCellRenderer) ((Class) obj).newInstance();
                // The registered Class is replaced by its instance under the key where it was
                // found (regC), not under cl. After that, every subclass resolving to regC shares
                // this single renderer instance.
                renderers.put(regC, registerRend);
            }
            else if (obj == null) {
                registerRend = null;
            }
            else {
                registerRend = (JCCellRenderer) obj;
            }

        }
        catch (Exception ex) {
            // Failures here, such as a newInstance error or a bad cast, are only printed.
            // registerRend then stays null, so the caller sees JCTableException rather than the
            // original exception.
            ex.printStackTrace();
        }

        // Renderer lookup never returns null for a non-null class. It either finds a renderer or
        // throws.
        if (registerRend == null) {
            throw new JCTableException("No renderer for " + cl.getName()+
                " available");
        }

        return registerRend;
    }


    public JCCellRenderer getCellRenderer(Object item) {

        if (item == null) {
            return new JCStringCellRenderer();
        }
        else {
            return getCellRenderer(item.getClass());
        }
    }

    public Hashtable getRenderersTable() {
        return renderers;
    }

    public void setRenderersTable(Hashtable renderers) {
        // validate arg
        if (renderers == null) {
            // A null argument is ignored, so the registry is never null after construction.
            return;
        }
        this.renderers = renderers;
    }

    ////////////////////////////////////////////////////////////
    //
    //  Cell Editor Support
    //
    ////////////////////////////////////////////////////////////
    private void InitEditorHashtable() {

        editors = new Hashtable();

    }

    /**
     * Return the cell editor for the specified row, column.
     *
     * @param   row - the row of the cell
     * @param   col - the column of the cell
     * @return  JCCellEditor object, or null if no editor is available.
     */
    public JCCellEditor getCellEditor(int row, int col) {
        Object item = null;

        if (row != -1 && col != -1)
            item = this.getTableDataItem(row, col);
        else if (row == -1)
            item = this.getTableColumnLabel(col);
        else
            item = this.getTableRowLabel(row);

        CellStyleModel csm = table.getCellStyle(row, col);

        JCCellEditor tempEdit = csm.getCellEditor();

        if (tempEdit != null) {
            return tempEdit;
        }

        if (item != null)
            return getCellEditor(item);
        else
            return getCellEditor(csm.getDataType());
    }


    /*
    *   getCellEditor - return a Cell Editor instance for a specified class
    *   NOTE:  Only the superclass chain is searched; interfaces implemented
    *   by the class are not checked.
    */
    public JCCellEditor getCellEditor(Class cl){

        if (cl == null) {
            // A null class means no editor, unlike the renderer lookup, which falls back to a
            // String renderer.
            return null;
        }

        JCCellEditor registerEdit = null;

        try {
            Class c     = cl;
            Object obj  = null;
            Class regC  = null;    // Registry Class

            // Walk up the superclass chain until a registered entry is found
            do {
                // This uses the same superclass walk as the renderer lookup. An entry found only
                // on Object is likewise used, since a miss is decided by obj, not c.
                obj = editors.get(c);
                regC = c;
                c = c.getSuperclass();
            } while((obj == null) && (c != null));


            if (obj == null) {
                // Not found so check central registry

                registerEdit = EditorRendererRegistry
                    .getCentralRegistry().getCellEditorInstance(cl, null);

                // Store it for next time
                if (registerEdit != null && cl != Object.class) {
                    // A missing editor is not cached, so each later call for the same class asks
                    // the central registry again; nor is Object's, as for renderers.
                    editors.put(cl, registerEdit);
                }
            }
            else if (obj instanceof Class) {
                // Instantiate the registered class and cache the instance
                registerEdit = (JCCellEditor) ((Class) obj).newInstance();
                // As with renderers, a registered Class is instantiated once, and the instance is
                // shared by every subclass that resolves to regC.
                editors.put(regC, registerEdit);
            }
            else if (obj == null) {
                registerEdit = null;
            }
            else {
                registerEdit = (JCCellEditor) obj;
            }

        }
        catch (Exception ex) {
            // Failures are printed and swallowed, so the caller receives null exactly as if no
            // editor were registered.
            ex.printStackTrace();
        }

        return registerEdit;
    }

    // Resolves the editor from the class of the actual data object

    public JCCellEditor getCellEditor(Object item){

        if (item == null) {
            return null;
        }
        return getCellEditor(item.getClass());
    }

    public Hashtable getEditorsTable() {
        return editors;
    }

    public void setEditorsTable(Hashtable editors) {
        if (editors == null) {
            return;
        }
        this.editors = editors;
    }

     protected void loadFieldRenderers(Hashtable hash) {

    }

    protected void loadFieldEditors(Hashtable hash) {
            loadFieldRenderers(hash);
    }

    public abstract void setDataSource(TableDataModel newDM);
    public abstract boolean isEditable();
    public abstract Object getObject(int row,  int col);
    public abstract boolean setTableDataItem(Object newValue, int row, int column);
    public abstract Object getTableDataItem(int row, int column);
    public abstract Object getTableRowLabel(int row);
    public abstract Object getTableColumnLabel(int column);
    public abstract void dataChanged(JCTableDataEvent event);
}
