/*
 * Maps a value class plus an optional cell-type string to a cell editor and renderer, widening
 * each lookup from the exact class through its interfaces and superclasses and then to a parent
 * registry. The shared central registry is prefilled with defaults for wrapper, date, SQL, image
 * and string types, and falls back to a string renderer when nothing matches; other registries
 * start empty and chain to a parent. Each class key holds a ClassCells list with one Cell per cell
 * type, whose editor or renderer is either an instance or a Class instantiated on first request
 * and then cached. Name-based methods resolve names with Class.forName and turn unknown names into
 * null or false.
 */
package com.klg.jclass.cell;

import com.klg.jclass.cell.renderers.JCStringCellRenderer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * EditorRendererRegistry is a convenient place to hold references to a group
 * of tables. This mapping occurs from
 * <P>
 * &gt;java class&lt; | &gt;cell type&lt;
 * <p>
 * This means that all cells with the cell type (which could be unspecified)
 * will use the appropriate editor.
 */
public class EditorRendererRegistry {

    /**
     * Class of byte[], loaded lazily in initDefaultTable because it has no plain class name to
     * pass to the String overload of addClass.
     */
    static Class byteArrayClass;
    /**
     * Class of Object, loaded lazily and used by findClass as the lookup key when it is given a
     * null class.
     */
    static Class objectClass;

    /**
     * This is a static instance of a EditorRendererRegistry. It can be used as
     * your "central location" for your editors.
     */
    protected static EditorRendererRegistry centralRegistry = new EditorRendererRegistry();

    /**
     * A table is used to map an arbitrary class, combined with a cell type,
     * to an editor and a renderer. This represents such a mapping.
     */
    protected Hashtable classCellsTable = new Hashtable();

    /**
     * Field initializers run before this body, so the true set here is not overwritten by the
     * later declaration of isCentralRegistry; only the central instance gets the default table.
     */
    private EditorRendererRegistry() {
        isCentralRegistry = true;
        initDefaultTable();
    }

    /**
     * A child registry starts with an empty table; with a null parent it has no fallback and no
     * default renderer.
     */
    public EditorRendererRegistry(EditorRendererRegistry parentRegistry) {
        this.parentRegistry = parentRegistry;
    }

    /**
     * Asked only when this registry's own lookup yields null, so entries here override the
     * parent's for the same class and type.
     */
    protected EditorRendererRegistry parentRegistry = null;
    /**
     * Set only by the private constructor; enables the JCStringCellRenderer fallback in the
     * renderer lookups.
     */
    protected boolean isCentralRegistry = false;

    public static EditorRendererRegistry getCentralRegistry() {
        return centralRegistry;
    }

    /**
     * Each entry goes through the name-based addClass, so an entry whose class, editor or renderer
     * cannot be loaded is skipped, returning false, without stopping the rest.
     */
    protected void initDefaultTable() {
        addClass("java.lang.Object", null, "com.klg.jclass.cell.editors.JCStringCellEditor",
                "com.klg.jclass.cell.renderers.JCStringCellRenderer");
        addClass("java.math.BigDecimal", null, "com.klg.jclass.cell.editors.JCBigDecimalCellEditor",
                "com.klg.jclass.cell.renderers.JCStringCellRenderer" );
        addClass("java.lang.Boolean", null, "com.klg.jclass.cell.editors.JCCheckBoxCellEditor",
                "com.klg.jclass.cell.renderers.JCCheckBoxCellRenderer");
        addClass("java.lang.Byte", null, "com.klg.jclass.cell.editors.JCByteCellEditor",
                "com.klg.jclass.cell.renderers.JCStringCellRenderer");
        addClass("java.util.Date", null, "com.klg.jclass.cell.editors.JCDateCellEditor",
                "com.klg.jclass.cell.renderers.JCStringCellRenderer");
        addClass("java.lang.Double", null, "com.klg.jclass.cell.editors.JCDoubleCellEditor",
                "com.klg.jclass.cell.renderers.JCStringCellRenderer");
        addClass("java.lang.Float", null, "com.klg.jclass.cell.editors.JCFloatCellEditor",
                "com.klg.jclass.cell.renderers.JCStringCellRenderer");
        addClass("java.awt.Image", null, "com.klg.jclass.cell.editors.JCImageCellEditor",
                "com.klg.jclass.cell.renderers.JCImageCellRenderer");
        addClass("java.lang.Integer", null, "com.klg.jclass.cell.editors.JCIntegerCellEditor",
                "com.klg.jclass.cell.renderers.JCStringCellRenderer");
        addClass("java.lang.Long", null, "com.klg.jclass.cell.editors.JCLongCellEditor",
                "com.klg.jclass.cell.renderers.JCStringCellRenderer");
        addClass("java.lang.String", null,
                "com.klg.jclass.cell.editors.JCStringCellEditor",
                "com.klg.jclass.cell.renderers.JCStringCellRenderer");
        // String gets three entries in one ClassCells: the null type, "MultiLine" and "WordWrap";
        // the type string must match exactly at lookup.
        addClass("java.lang.String", "MultiLine", "com.klg.jclass.cell.editors.JCMultilineCellEditor",
                "com.klg.jclass.cell.renderers.JCWordWrapCellRenderer");
        addClass("java.lang.String", "WordWrap", "com.klg.jclass.cell.editors.JCWordWrapCellEditor",
                "com.klg.jclass.cell.renderers.JCWordWrapCellRenderer");
        addClass("java.lang.Short", null, "com.klg.jclass.cell.editors.JCShortCellEditor",
                "com.klg.jclass.cell.renderers.JCStringCellRenderer");
        addClass("java.sql.Date", null, "com.klg.jclass.cell.editors.JCSqlDateCellEditor",
                "com.klg.jclass.cell.renderers.JCStringCellRenderer");
        addClass("java.sql.Time", null, "com.klg.jclass.cell.editors.JCSqlTimeCellEditor",
                "com.klg.jclass.cell.renderers.JCStringCellRenderer");
        addClass("java.sql.Timestamp", null, "com.klg.jclass.cell.editors.JCSqlTimestampCellEditor",
                "com.klg.jclass.cell.renderers.JCStringCellRenderer");
        addClass("com.klg.jclass.util.formulae.Expression", null, "com.klg.jclass.cell.editors.JCStringCellEditor",
                "com.klg.jclass.util.formulae.JCExpressionCellRenderer");
        // If either the editor or renderer class is missing, the byte[] entry is left out.
        try {
            if (byteArrayClass == null) {
                // "[B" is the JVM descriptor for byte[], which Class.forName resolves to the array
                // class.
                byteArrayClass = loadClass("[B");
            }
            addClass(byteArrayClass, null, Class.forName("com.klg.jclass.cell.editors.JCImageCellEditor"),
                    Class.forName("com.klg.jclass.cell.renderers.JCRawImageCellRenderer"));
        } catch (ClassNotFoundException exep) {
        }

    }

    /**
     * Stores ready-made instances, which every lookup of this class and type then shares. A second
     * call for the same class and type replaces the earlier entry; a null class stores nothing and
     * returns false.
     */
    public boolean addClass(Class cellClass, String cellType, JCCellEditor editor, JCCellRenderer renderer) {
        if (cellClass == null) {
            return false;
        }
        ClassCells classCells = (ClassCells)this.classCellsTable.get(cellClass);
        if (classCells == null) {
            this.classCellsTable.put(cellClass, new ClassCells(this, cellClass, editor, renderer, cellType));
        } else {
            classCells.add(editor, renderer, cellType);
        }
        return true;
    }

    /**
     * Stores classes rather than instances, so nothing is constructed until getEditor or
     * getRenderer first asks for this entry.
     */
    public boolean addClass(Class cellClass, String cellType, Class editorClass, Class rendererClass) {
        if (cellClass == null) {
            return false;
        }
        ClassCells classCells = (ClassCells)this.classCellsTable.get(cellClass);
        if (classCells == null) {
            this.classCellsTable.put(cellClass, new ClassCells(this, cellClass, editorClass, rendererClass, cellType));
        } else {
            classCells.add(editorClass, rendererClass, cellType);
        }
        return true;
    }

    /**
     * All three names must resolve; if any one fails, nothing is stored and false is returned.
     */
    public boolean addClass(String className, String cellType, String editorClassName, String rendererClassName) {
        try {
            return this.addClass(Class.forName(className), cellType, Class.forName(editorClassName),
                    Class.forName(rendererClassName));
        } catch (ClassNotFoundException exep) {
            return false;
        }
    }

    /**
     * findClass stops at the first class with any mapping, so a type missing there does not fall
     * through to superclasses: with only the defaults, String with type "Foo" finds String's
     * entry, has no such Cell, and returns null rather than Object's editor.
     */
    public JCCellEditor getCellEditorInstance(Class cellClassClass, String cellType) {
        ClassCells classCells = this.findClass(cellClassClass);
        JCCellEditor editor = null;
        if (classCells != null) {
            editor = classCells.getEditor(cellType);
        }
        // The parent is consulted only after a miss here, so it is searched with the same class
        // and type from its own root.
        if (this.parentRegistry != null && editor == null) {
            editor = this.parentRegistry.getCellEditorInstance(cellClassClass, cellType);
        }
        return editor;
    }

    public JCCellEditor getCellEditorInstance(String className, String cellType) {
        JCCellEditor editor = null;
        // A null name means Object, which in the central registry resolves to the string editor.
        if (className == null) {
            className = "java.lang.Object";
        }
        try {
            editor = this.getCellEditorInstance(Class.forName(className), cellType);
        } catch (ClassNotFoundException exep) {
        }
        return editor;
    }

    /**
     * For a child registry whose parent chain ends at the central one, the central fallback means
     * this is non-null unless instantiation fails.
     */
    public JCCellRenderer getCellRendererInstance(Class cellClass, String cellType) {
        ClassCells classCells = this.findClass(cellClass);
        JCCellRenderer renderer = null;
        if (classCells != null) {
            renderer = classCells.getRenderer(cellType);
        }
        if (this.parentRegistry != null && renderer == null) {
            renderer = this.parentRegistry.getCellRendererInstance(cellClass, cellType);
        }
        // A new JCStringCellRenderer is built on each fallback rather than one being shared.
        if (renderer == null && this.isCentralRegistry) {
            renderer = new JCStringCellRenderer();
        }

        return renderer;
    }

    public JCCellRenderer getCellRendererInstance(String className, String cellType) {
        JCCellRenderer renderer = null;
        if (className == null) {
            className = "java.lang.Object";
        }
        try {
            renderer = this.getCellRendererInstance(Class.forName(className), cellType);
        } catch (ClassNotFoundException exep) {
        }
        return renderer;
    }

    /**
     * Reports the class name without instantiating a Class-held editor, so it does not trigger the
     * lazy construction done by getEditor.
     */
    public String getCellEditorString(Class cellClass, String cellType) {
        ClassCells classCells = this.findClass(cellClass);
        String editorString = null;
        if (classCells != null) {
            editorString = classCells.getEditorString(cellType);
        }
        if (this.parentRegistry != null && editorString == null) {
            editorString = this.parentRegistry.getCellEditorString(cellClass, cellType);
        }
        return editorString;
    }

    /**
     * An unresolvable name gives null, the same as no mapping.
     */
    public String getCellEditorString(String className, String cellType) {
        String editorString = null;
        try {
            editorString = this.getCellEditorString(Class.forName(className), cellType);
        } catch (ClassNotFoundException exep) {
        }
        return editorString;
    }

    public String getCellRendererString(Class cellClass, String cellType) {
        ClassCells classCells = this.findClass(cellClass);
        String rendererString = null;
        if (classCells != null) {
            rendererString = classCells.getRendererString(cellType);
        }
        if (this.parentRegistry != null && rendererString == null) {
            rendererString = this.parentRegistry.getCellRendererString(cellClass, cellType);
        }
        // Matches the renderer used by the instance fallback in getCellRendererInstance.
        if (rendererString == null && this.isCentralRegistry) {
            rendererString = "com.klg.jclass.cell.renderers.JCStringCellRenderer";
        }
        return rendererString;
    }

    public String getCellRendererString(String className, String cellType) {
        String rendererString = null;
        try {
            rendererString = this.getCellRendererString(Class.forName(className), cellType);
        } catch (ClassNotFoundException exep) {
        }
        return rendererString;
    }

    /**
     * Looks up the mapping for the class, then its interfaces, then walks up
     * the superclass chain until a mapping is found.
     */
    protected ClassCells findClass(Class cellClass) {
        ClassCells cells = null;
        Class[] interfaces = (Class[])null;
        Class curSuperclass = null;
        // A null class is looked up as Object.
        if (cellClass == null) {
            if (objectClass == null) {
                objectClass = loadClass("java.lang.Object");
            }
            cellClass = objectClass;
        }
        // Each pass checks one class, then its direct interfaces, then moves to its superclass,
        // ending when a mapping is found or the chain runs out.
        while (true) {
            cells = (ClassCells)this.classCellsTable.get(cellClass);
            if (cells == null) {
                // Interfaces are tried before the superclass, so a mapping on a directly
                // implemented interface wins over one on a superclass.
                interfaces = cellClass.getInterfaces();
                for (int i = 0; i < interfaces.length; ++i) {
                    cells = (ClassCells)this.classCellsTable.get(interfaces[i]);
                    if (cells != null) {
                        break;
                    }
                    // The recursive call searches that interface's own super-interfaces; as an
                    // interface has no superclass, that call never reaches Object.
                    cells = this.findClass(interfaces[i]);
                    if (cells != null) {
                        break;
                    }
                }
            }
            // For an interface, getSuperclass returns null, so an unmapped interface ends the
            // search with null instead of reaching Object's entry.
            curSuperclass = cellClass.getSuperclass();
            if (cells != null) {
                break;
            }
            // Arrays have Object as superclass, so an unmapped array type such as int[] resolves
            // to the Object entry.
            cellClass = curSuperclass;
            if (cellClass == null) {
                break;
            }
        }
        return cells;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so a missing core class fails loudly
     * instead of being swallowed.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
    /**
     * The list for one class key holds at most one Cell per type, since add replaces any Cell with
     * a matching type.
     */
    protected static class ClassCells extends Vector {
        /**
         * Editor and renderer are typed as Object because each holds either a Class to construct
         * later or a ready instance.
         */
        public class Cell
        {
            public Cell()
            {
            }
            public Cell(Object editor, Object renderer, String type)
            {
                this.editor = editor;
                this.renderer = renderer;
                this.type = type;
            }
            public void dispose()
            {
                this.editor = null;
                this.renderer = null;
                this.type = null;
            }
            public Object editor;
            public Object renderer;
            public String type;
        }

        private final EditorRendererRegistry registry;

        public ClassCells(EditorRendererRegistry registry) {
            this.registry = registry;
        }
        public ClassCells(EditorRendererRegistry registry, Class c) {
            this.registry = registry;
            this.cellClass = c;
        }
        public ClassCells(EditorRendererRegistry registry, Class c, JCCellEditor editor, JCCellRenderer renderer,
                          String type) {
            this.registry = registry;
            this.cellClass = c;
            this.add(this.new Cell(editor, renderer, type));
        }
        public ClassCells(EditorRendererRegistry registry, Class componentClass, Class editor, Class renderer, String type) {
            this.registry = registry;
            this.cellClass = componentClass;
            this.add(this.new Cell(editor, renderer, type));
        }
        public Class getCellClass() {
            return this.cellClass;
        }
        public void setCellClass(Class theClass) {
            this.cellClass = theClass;
        }
        /**
         * Replacing removes the old Cell and appends a new one, so order changes, which has no
         * effect because getCell matches by type and types are unique. Returns true in every case.
         */
        public boolean add(Object editor, Object renderer, String type) {
            Cell cell = this.getCell(type);
            if (cell == null) {
                this.add(this.new Cell(editor, renderer, type));
            } else {
                this.remove(cell);
                // The removed Cell's references are cleared; a caller holding that Cell sees nulls
                // afterward.
                cell.dispose();
                this.add(this.new Cell(editor, renderer, type));
            }
            return true;
        }
        public Cell getCell(String type) {
            Cell cell = null;
            for (int i = 0; i < this.size(); ++i) {
                cell = (Cell)this.get(i);
                // A null type matches only a Cell stored with a null type, never a named one.
                if (type == null) {
                    if (cell.type == null) {
                        return cell;
                    }
                } else if (cell.type != null && cell.type.compareTo(type) == 0) {
                    return cell;
                }
            }
            return null;
        }
        public JCCellEditor getEditor(String type) {
            JCCellEditor tempEditor = null;
            Cell cell = this.getCell(type);
            if (cell == null) {
                return null;
            }
            // The first request builds the editor with its no-argument constructor and caches it
            // in place of the Class, so later requests share that one instance.
            if (cell.editor instanceof Class) {
                try {
                    cell.editor = ((Class)cell.editor).newInstance();
                } catch (Exception exep) {
                    exep.printStackTrace();
                    return null;
                }
            }
            tempEditor = (JCCellEditor)cell.editor;
            return tempEditor;
        }
        /**
         * Gives the class name in both storage forms without constructing anything.
         */
        public String getEditorString(String type) {
            Cell cell = this.getCell(type);
            if (cell == null) {
                return null;
            } else if (cell.editor instanceof Class) {
                return ((Class)cell.editor).getName();
            } else {
                return ((JCCellEditor)cell.editor).getClass().getName();
            }
        }
        public JCCellRenderer getRenderer(String type) {
            JCCellRenderer renderer = null;
            Cell cell = this.getCell(type);
            if (cell == null) {
                return null;
            }
            // Same lazy build-and-cache as getEditor: one shared renderer instance per Cell after
            // the first success.
            if (cell.renderer instanceof Class) {
                try {
                    cell.renderer = ((Class)cell.renderer).newInstance();
                } catch (Exception exep) {
                    exep.printStackTrace();
                    return null;
                }
            }
            renderer = (JCCellRenderer)cell.renderer;
            return renderer;
        }
        public String getRendererString(String type) {
            Cell cell = this.getCell(type);
            if (cell == null) {
                return null;
            } else if (cell.renderer instanceof Class) {
                return ((Class)cell.renderer).getName();
            } else {
                return ((JCCellRenderer)cell.renderer).getClass().getName();
            }
        }
        /**
         * The class this list is keyed under in the registry table, set by the constructors that
         * take one.
         */
        Class cellClass;


    }

}
