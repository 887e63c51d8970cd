package com.vp.instantgenerator.actionscript;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateClass;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.TemplatePackage;
import com.vp.instantgenerator.templatecodemodel.TemplateUtilities;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.util.Utils;
import common.system.Platform;

public class ActionScriptUtilities extends TemplateUtilities
{

    /**
     * The comparison ignores case, so "Void" also counts, and a null argument yields false.
     */
    public static boolean isVoidType( String s ) { return "void".equalsIgnoreCase( s ); }

    /**
     * Scanned by isReservedWord with case-sensitive equals, so "Class" is not matched while
     * "class" is.
     */
    public static String[] RESERVED_WORDS = new String[] {
        "add", "and", "break", "case", "catch", "class", "continue", "default",
        "delete", "do", "dynamic", "else", "eq", "extends", "finally", "for",
        "function", "ge", "get", "gt", "if", "ifFrameLoaded", "implements",
        "import", "in", "instanceof", "interface", "intrinsic", "le", "lt",
        "ne", "new", "not", "on", "onClipEvent", "or", "private", "public",
        "return", "set", "static", "switch", "tellTarget", "this", "throw",
        "try", "typeof", "var", "void", "while", "with", "abstract", "enum",
        "export", "short", "byte", "long", "synchronized", "char", "debugger",
        "protected", "double", "volatile", "float", "throws", "transient",
        "goto" };

    /**
     * Linear scan over RESERVED_WORDS; a null argument never equals an entry, so it returns false.
     */
    public static boolean isReservedWord( String s )
    {
        for ( int i = 0; i < RESERVED_WORDS.length; i++ ) {
            if ( RESERVED_WORDS[i].equals( s ) ) return true;
        }
        return false;
    }

    /**
     * Names longer than two characters that start with two capitals are returned unchanged, e.g.
     * "URLLoader" stays as is; "ID" (length 2) and "Name" fall through to the inherited
     * firstLower. A null argument throws NullPointerException at s.length().
     */
    public static String firstLower( String s )
    {
        if ( s.length() > 2 && Character.isUpperCase( s.charAt( 0 ) ) ) {
            if ( Character.isUpperCase( s.charAt( 1 ) ) ) return s;
        }
        return TemplateUtilities.firstLower( s );
    }

    /**
     * Only when the prefix is empty is the name first passed through firstLower; with a non-empty
     * prefix the name keeps its case before the inherited addPrefix is applied.
     */
    public static String addPrefix( String s, String prefix )
    {
        s = Utils.isEmpty( (Object)prefix ) ? firstLower( s ) : s;
        return TemplateUtilities.addPrefix( s, prefix );
    }

    public static String concatName( String s1, String s2 )
    {
        return ActionScriptUtilities.concatName( s1, s2, "" );
    }

    /**
     * The result depends on s2 alone for emptiness: concatName("get", "Name", "()") gives
     * "getName()", while concatName("get", "", "()") gives "" and drops s1 and s3 as well.
     */
    public static String concatName( String s1, String s2, String s3 )
    {
        return Utils.isEmpty( (Object)s2 ) ? "" : s1 + s2 + s3;
    }

    /**
     * Takes the "attribute-prefix" parameter off the attribute name, adds it back through
     * addPrefix (which lowers the first letter when the prefix is empty), and lower-cases the
     * whole result.
     */
    protected
    static
        String
    getAttributeCheckName( String attr, Map params )
    {
        return
        addPrefix
        (
            removePrefix( attr, (String) params.get( "attribute-prefix" ) ),
            (String) params.get( "attribute-prefix" )
        )
        .toLowerCase()
        ;
    }

    /**
     * Each line gets the indentation in front and lines are rejoined with the platform separator,
     * with none after the last; for "a", newline, "b" and two spaces the result is "  a",
     * separator, "  b".
     */
    public
    static
        String
    addIndentation( String s, String indentation )
    {
        if ( Utils.isEmpty( (Object)s ) ) return "";
        String result = "";

        String[] lines = Utils.splitLines( s );
        for ( int i = 0; i < lines.length; i++ ) {
            if ( i == 0 ) {
                result = "";
            } else {
                result += Utils.lineSeparator();
            }
            result += indentation + lines[ i ];
        }
        return result;
    }

    /**
     * The object's model converter must be an ActionScriptModelConverter, otherwise the cast
     * throws ClassCastException.
     */
    public
    static
        String
    getOriginalName( ITemplateObject object, Map params )
    {
        if ( Utils.isEmpty( object ) ) return "";

        ActionScriptModelConverter cv =
            (ActionScriptModelConverter)object.getModelConverter();
        // setOriginalName is called before the lookup so the "originalName" map in params can be
        // filled for this object first.
        cv.setOriginalName( object, params );

        Map orgNames =
            (Map)params.get( "originalName" );

        // A missing map, an id not in the map, or an empty stored value all give "".
        if ( orgNames == null || orgNames.containsKey( object.getId() ) == false ) return "";

        String  ret;
        ret =   (String)orgNames.get( object.getId() );

        return Utils.isEmpty( (Object)ret ) ? "" : ret;
    }

    public
    static
        String
    mergeDocumentation( String org_doc, String gnr_doc )
    {
        return mergeDocumentation( null, org_doc, gnr_doc );
    }

    /**
     * Both inputs are unwrapped first so the combined text is not wrapped in nested comment
     * blocks. They are joined with nothing in between, so any line break between them must already
     * end org_doc.
     */
    public
    static
        String
    mergeDocumentation( ITemplateObject object, String org_doc, String gnr_doc )
    {
        org_doc = reverseDocumentation( object, org_doc );
        gnr_doc = reverseDocumentation( object, gnr_doc );

        return
        convertDocumentation
        (
            object,
            org_doc +
            gnr_doc
        );
    }

    protected
    static
        String
    reverseDocumentation( ITemplateObject object, String s )
    {
        if ( s.trim().startsWith( "/**" + Utils.lineSeparator() ) &&
            s.trim().endsWith( Utils.lineSeparator() + " */" ) )
        {
            String result = "";

            String[] lines = Utils.splitLines( s );
            for ( int i = 1; i < lines.length - 1; i++ ) {
            	// Any inner line without the " * " prefix means the block is not one this class
            	// produced, so the input is returned untouched.
            	if ( lines[i].startsWith( " * " ) == false ) return s;

                // Separators go before every line after the first, so the result has no trailing
                // separator.
                if ( i > 1 ) result += Utils.lineSeparator();
                // A line that is exactly " * " contributes nothing, which keeps a blank line blank
                // after unwrapping.
                if ( lines[i].length() > 3 ) result += lines[i].substring( 3 );
            }
            s = result;
        }

        return s;
    }

    protected
    static
        String
    convertDocumentation( ITemplateObject object, String s )
    {
        if ( Utils.isEmpty( (Object)s ) ) return "";
        String result = "/**";

        String[] lines = Utils.splitLines( Utils.replace( s,"*/","* /" ) );
        for ( int i = 0; i < lines.length; i++ ) {
            result += Utils.lineSeparator() + " * " + lines[i];
        }
        result += Utils.lineSeparator() + " */";

        return result;
    }

    /**
     * Unlike getOriginalName, this only reads the "originalDocumentation" map and does not ask the
     * converter to fill it first.
     */
    public
    static
        String
    getOriginalDocumentation( ITemplateObject object, Map params )
    {
        if ( Utils.isEmpty( object ) ) return "";

        Map orgDocs =
            (Map)params.get( "originalDocumentation" );

        if ( orgDocs == null || orgDocs.containsKey( object.getId() ) == false ) return "";

        String  ret;
        ret =   (String)orgDocs.get( object.getId() );

        return Utils.isEmpty( (Object)ret ) ? "" : ret;
    }

    /**
     * The converter's output is unwrapped so it can be passed straight to mergeDocumentation.
     */
    public
    static
        String
    getGeneratedDocumentation( ITemplateObject object, Map params )
    {
        if ( Utils.isEmpty( object ) ) return "";

        return
        reverseDocumentation
        (
            object,
            object
                .getModelConverter()
                .convertDocumentation
                ( object, null, Utils.copy( params ) )
        );
    }

    /**
     * Surrounding whitespace is dropped; an empty argument gives "".
     */
    public
    static
        String
    getSimpleVisibility( String visibility )
    {
        if ( Utils.isEmpty( (Object)visibility ) ) return "";
        return visibility.trim();
    }

    /**
     * Returns a map from object id to a new file path for every object whose path clashes with
     * another object of the same kind. Objects are handled by tree depth, shallowest first.
     * filePaths persists across depths, so deeper objects are checked against every path recorded
     * at shallower depths.
     */
    public
    static
        Map
    getDuplicatedNameMap( TemplateModelFactory factory, Map params )
    {
        ITemplateObject[] objects; {
            // Only an ActionScriptModelFactory supplies objects; any other factory leaves the
            // array empty, so the returned map stays empty.
            if ( factory instanceof ActionScriptModelFactory ) {
                ActionScriptModelFactory f = (ActionScriptModelFactory)factory;
                List l = Utils.newList();
                for ( Iterator it = f.constructedKeyIterator(); it.hasNext(); ) {
                    factory.checkCanceled();
                    l = Utils.addAll( l, f.getConstructed( (String)it.next() ) ).getList();
                }
                objects = (ITemplateObject[])Utils.toArray( l, ITemplateObject.class );
            } else {
                objects = new ITemplateObject[]{};
            }
        }

        // entityMap maps each id back to its object so the ids collected per file path can later
        // be resolved.
        Map entityMap = Utils.newMap();
        for ( int i = 0; i < objects.length; i++ ) {
            factory.checkCanceled();
            entityMap = Utils.put( entityMap, objects[ i ].getId(), objects[ i ] ).getMap();
        }

        Map objectLevels = Utils.newMap();
        Map levelObjects = Utils.newMap();

        // group the objects by their depth in the model tree
        for ( int i = 0; i < objects.length; i++ ) {
            ITemplateObject object = objects[i];
            // The depth is the number of ancestors, so an object without a parent is level 0.
            int level = 0;
            ITemplateObject parent = object.getParent();
            while ( parent != null ) {
                parent = parent.getParent();
                level++;
            }

            Integer lvl = Integer.valueOf( level );
            List list = (List)Utils.get( levelObjects, lvl );
            if ( list == null ) {
                list = Utils.newList();
                Utils.put( levelObjects, lvl, list );
            }

            Utils.add( list, objects[ i ] );

            Utils.put( objectLevels, objects[ i ], lvl );
        }

        // Key iteration order of the map is not relied on; the levels are sorted so processing
        // runs from the shallowest depth to the deepest.
        int[] levels = new int[ Utils.size( levelObjects ) ];
        {
            Iterator it = Utils.keyIterator( levelObjects );
            for ( int i = 0; i < levels.length; i++ ) {
                levels[ i ] = ((Integer)it.next()).intValue();
            }

            Arrays.sort( levels );
        }

        // packages first, then classes, then the rest; ties by level
        Comparator comparator = new Comparator()
        {
            // Packages sort before classes and classes before everything else; objects of the same
            // kind are ordered by depth. This order decides the order in which ids are added to
            // each path's list.
            public int compare( Object obj1, Object obj2 )
            {
                if ( obj1 instanceof ITemplateObject == false || obj2 instanceof ITemplateObject == false ) return 0;

                if (
                    obj1 instanceof TemplatePackage &&
                    obj2 instanceof TemplatePackage == false
                ) {
                    return -1;
                } else if (
                    obj1 instanceof TemplatePackage == false &&
                    obj2 instanceof TemplatePackage
                ) {
                    return 1;
                }

                if (
                    obj1 instanceof TemplateClass &&
                    obj2 instanceof TemplateClass == false
                 ) {
                    return -1;
                } else if (
                    obj1 instanceof TemplateClass == false &&
                    obj2 instanceof TemplateClass
                 ) {
                    return 1;
                }

                return
                ((Integer)Utils.get( objectLevels, obj1 ))
                    .compareTo
                ( (Integer)Utils.get( objectLevels, obj2 ) );
            }
        };

        Map filePaths = Utils.newMap();
        Map duplicatedMap = Utils.newMap();
        // The map is put into params before it is filled.
        Utils.put( params, "duplicatedName", duplicatedMap );

        for ( int i = 0; i < levels.length; i++ ) {
            // The int is boxed again only to look up the list; Integer keys match by value.
            ITemplateObject[] objs = (ITemplateObject[])
                Utils.toArray
                (
                    (List)Utils.get( levelObjects, new Integer( levels[i] ) ),
                    ITemplateObject.class
                );

            Arrays.sort( objs, comparator );

            // collect the ids of the objects by file path and kind
            for ( int j = 0; j < objs.length; j++ ) {
                factory.checkCanceled();
                // Objects from a linked project are skipped unless their factory allows them, and
                // objects the factory has no id for are skipped too.
                if ( objs[j].getFactory().isAllowFromLinkedProject() || objs[j].isFromLinkedProject() == false ) {
                    if ( objs[j].getFactory().hasId( objs[j] ) == false ) continue;

                    // The name is the default path; packages and classes compute theirs after
                    // t_prepare.
                    String filePath = objs[j].getName();
                    if ( objs[j] instanceof ActionScriptPackage ) {
                        ((ActionScriptPackage)objs[j]).t_prepare();
                        filePath = ((ActionScriptPackage)objs[j]).t_getFilePath();
                    } else
                    if ( objs[j] instanceof ActionScriptClass ) {
                        ((ActionScriptClass)objs[j]).t_prepare();
                        filePath = ((ActionScriptClass)objs[j]).t_getFilePath();
                    }
                    // On case-insensitive file systems paths are lower-cased, so "Foo" and "foo"
                    // count as the same file.
                    if ( filePath != null && Platform.isCaseInsensitiveFileSystem() ) filePath = filePath.toLowerCase();

                    // All packages share one key, all classes share another, and other objects are
                    // keyed by their concrete class, so a package and a class on the same path do
                    // not count as duplicates.
                    Class key = objs[j].getClass();
                    if ( objs[j] instanceof ActionScriptPackage ) {
                        key = ActionScriptPackage.class;
                    } else
                    if ( objs[j] instanceof ActionScriptClass ) {
                        key = ActionScriptClass.class;
                    }

                    String id = objs[j].getId();

                    Map objectMap;

                    objectMap = (Map)Utils.get( filePaths, filePath );
                    if ( objectMap == null ) {
                        objectMap = Utils.newMap();
                        filePaths = Utils.put( filePaths, filePath, objectMap ).getMap();
                    }

                    List list;

                    list = (List)Utils.get( objectMap, key );
                    if ( list == null ) {
                        list = Utils.newList();
                        Utils.put( objectMap, key, list ).getMap();
                    }

                    Utils.add( list, id ).getList();
                }
            }

            // The counter restarts at each depth and is shared by every renamed object at that
            // depth, so suffixes keep rising: the first clash takes 1, the next 2 or higher.
            int duplicatedCount = 0;

            // give every object sharing a file path with another of its kind an unused path
            for ( Iterator it1 = Utils.keyIterator( filePaths ); it1.hasNext(); ) {
                factory.checkCanceled();
                String filePath = (String)it1.next();
                Map objectMap = (Map)Utils.get( filePaths, filePath );
                for ( Iterator it2 = Utils.keyIterator( objectMap ); it2.hasNext(); ) {
                    factory.checkCanceled();
                    List l = (List)Utils.get( objectMap, (Class)it2.next() );
                    // Every id in a list of two or more is renamed, including the first one added.
                    if ( Utils.size( l ) > 1 ) {
                        for ( Iterator it3 = Utils.iterator( l ); it3.hasNext(); ) {
                            factory.checkCanceled();
                            String id = (String)it3.next();
                            // Ids renamed at an earlier depth are skipped, since their lists
                            // remain in filePaths and are seen again.
                            if ( Utils.containsKey( duplicatedMap, id ) ) continue;

                            ITemplateObject object = (ITemplateObject)Utils.get( entityMap, id );
                            String newPath;
                            if ( object instanceof ActionScriptPackage ) {
                                ActionScriptPackage pkg = (ActionScriptPackage)object;
                                pkg.t_prepare();

                                // The counter is increased until the check path for it is not
                                // among the recorded file paths; the path stored is then taken
                                // from t_getFilePathForSetDuplicate with that same counter.
                                while ( true ) {
                                    factory.checkCanceled();
                                    duplicatedCount++;
                                    String checkPath = pkg.t_getFilePathForCheckDuplicate( duplicatedCount );
                                    if ( checkPath != null && Platform.isCaseInsensitiveFileSystem() ) checkPath = checkPath.toLowerCase();

                                    if ( Utils.containsKey( filePaths, checkPath ) == false ) break;
                                }

                                newPath = pkg.t_getFilePathForSetDuplicate( duplicatedCount );
                            } else
                            if ( object instanceof ActionScriptClass ) {
                                ActionScriptClass cls = (ActionScriptClass)object;
                                cls.t_prepare();

                                while ( true ) {
                                    factory.checkCanceled();
                                    duplicatedCount++;
                                    String checkPath = cls.t_getFilePathForCheckDuplicate( duplicatedCount );
                                    if ( checkPath != null && Platform.isCaseInsensitiveFileSystem() ) checkPath = checkPath.toLowerCase();

                                    if ( Utils.containsKey( filePaths, checkPath ) == false ) break;
                                }

                                newPath = cls.t_getFilePathForSetDuplicate( duplicatedCount );
                            } else {
                                // Other objects get the path with "__" and a number appended, e.g.
                                // "foo__1", or "foo__2" if "foo__1" is already recorded.
                                newPath = filePath + "__" + ++duplicatedCount;
                                String checkPath = newPath;
                                if ( checkPath != null && Platform.isCaseInsensitiveFileSystem() ) checkPath = checkPath.toLowerCase();

                                while ( Utils.containsKey( filePaths, checkPath ) ) {
                                    factory.checkCanceled();
                                    newPath = filePath + "__" + ++duplicatedCount;
                                    checkPath = Platform.isCaseInsensitiveFileSystem() ? newPath.toLowerCase() : newPath;
                                }
                            }

                            // Maps the object's id to its new path.
                            duplicatedMap = Utils.put( duplicatedMap, id, newPath ).getMap();
                        }
                    }
                }
            }
        }

        return duplicatedMap;
    }
}
