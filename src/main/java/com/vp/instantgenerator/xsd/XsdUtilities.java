/*
 * Provides static helpers for the XSD template model: name casing and prefixing, recognising XML
 * Schema built-in type names, and flattening object trees. It also parses multiplicity bounds,
 * indents text, and wraps or unwraps documentation in xs:annotation/xs:documentation markup.
 * Lookups of original names and documentation are read from maps held in the converter options.
 * getDuplicatedNameMap walks every object a XsdModelFactory has constructed, level by level from
 * the roots. It finds file paths shared by objects of the same kind and builds an id-to-new-path
 * map.
 */
package com.vp.instantgenerator.xsd;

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

import core.util.CollectionUtil;
import core.util.ListChange;
import common.platform.CaseSensitivityChecker;

public class XsdUtilities extends TemplateUtilities {
	/** 所有XSD內建的DataType名稱，可用來分析是否為XMLSchema的Datatype。*/
	public static final String[] DATATYPES = new String[] {"anyType","anySimpleType","duration","dateTime","time","date",
	"gYearMonth","gYear","gMonthDay","gDay","gMonth","boolean","base64Binary","hexBinary",
	"float","double","anyURI","QName","NOTATION","string","decimal","normalizedString",
	"integer","token","nonPositiveInteger","long","nonNegativeInteger","language","Name","NMTOKEN",
	"negativeInteger","int","unsignedLong","positiveInteger","NCName","NMTOKENS","short","unsignedInt",
	"ID","IDREF","ENTITY","byte","unsignedShort","IDREFS","ENTITIES","unsignedByte"};
	
	/** 將名稱的第一字母轉為小寫，但要檢查特殊字首。
	  * @param name 對象名稱
	 */
	public static String firstLower(String name) {
		// Only names longer than two characters that begin with two capitals are kept unchanged:
		// "URLType" stays as is, while "Type" and "AB" go to the inherited lowering.
		if(name.length() > 2 && Character.isUpperCase(name.charAt(0)) && Character.isUpperCase(name.charAt(1))) {
			return name;
		} else {
			return TemplateUtilities.firstLower(name);
		}
	}
	
	/** 在名稱前加上字首。如果字首為空，則名稱的第一字母會先轉為小寫。
	  * @param name 原來名稱
	  * @param prefix 字首字串。
	 */
	public static String addPrefix(String name,String prefix) {
		// With no prefix the name itself is lowered, for example "Order" becomes "order", before
		// the inherited prefixing runs.
		if(CollectionUtil.isEmpty(prefix)) {
			name = firstLower(name);
		}
		return TemplateUtilities.addPrefix(name,prefix);
	}

	/** 將對象名稱與Stereotype連綴起來，並在後面加上指定的字串。Stereotype名稱為空時回傳空字串。
	  * @param name 對象名稱
	  * @param stereotypeName Stereotype名稱
	  * @param surrounding 附加在Stereotype名稱後的字串
	 */
	public static String concatName(String name,String stereotypeName,String surrounding) {
		// An empty stereotype yields an empty string even when the name is set: ("Order","",":")
		// gives "", while ("Order","Entity",":") gives "OrderEntity:".
		if(CollectionUtil.isEmpty(stereotypeName)) {
			return "";
		} else {
			return name + stereotypeName + surrounding;
		}
	}
	
	/** 將對象名稱與Stereotype連綴起來。
	  * @param name 對象名稱
	  * @param stereotypeName Stereotype名稱
	 */
	public static String concatName(String name,String stereotypeName) {
		return concatName(name,stereotypeName,"");
	}
	
	/** 將屬性名稱加上屬性指標字，但是要排除屬性指標字重複出現。
	  * @param name 原來名稱
	  * @param options 轉換選項參數，將取用option值中的attribute-prefix鍵的值。
	*/
	protected static String getAttributeCheckName(String name,Map options) {
		name = removePrefix(name,(String) options.get("attribute-prefix"));
		name = addPrefix(name,(String) options.get("attribute-prefix"));
		return name;
	}
	
	/** 回答某字串是否屬於xs:(XMLSchema)所定義的DataType名稱。
	  * @param name 原來名稱
	*/
	public static boolean isBuildinDatatype(String name) {
		// Empty input is rejected before the linear scan over DATATYPES.
		if(CollectionUtil.isEmpty(name)) return false;
		for(int i=0;i<DATATYPES.length;i++) {
			if(CollectionUtil.isEqual(DATATYPES[i],name)) {
				return true;
			}
		}
		return false;
	}
	
	/** 將ITemplateObject陣列展平，包括所有下層對象。如果原來陣列已自帶下層對象，而下層對象也在陣列內，會忽略掉其重複出現的情況，只留下一份。
	 * @param objects ITemplateObject要展平的陣列
	 * @return 回傳ITemplateObject陣列
	 * @see #toArray(ITemplateObject,List)
	 */
	public static ITemplateObject[] toArray(ITemplateObject[] objects) {
		// Objects keep the order in which they are first reached, walking each array entry
		// depth-first with parents before children.
		List result = CollectionUtil.newList();
		for(int i=0;i<objects.length;i++) {
			// Cancellation is polled once per top-level object here and once per child inside the
			// recursive walk.
			objects[i].getFactory().checkCanceled();
			result = toArray(objects[i],result);
		}
		return (ITemplateObject[]) CollectionUtil.toArray(result,ITemplateObject.class);
	}
	
	/** 將單一ITemplateObject展平，包括所有下層對象。
	 * @param templateObject 要展平的ITemplateObject物件實體
	 * @param includedObjects 已經包含的對象，用來排除重複。
	 * @return 回傳添加新對象後的集合
	 */
	protected static List toArray(ITemplateObject templateObject,List includedObjects) {
		ListChange lc = CollectionUtil.add(includedObjects,templateObject);
		List result = lc.getList();
		// Children are walked only when this object was newly added. For [P, C] where C is a child
		// of P, the walk of P already adds C, so the later top-level C is skipped along with its
		// subtree.
		if(lc.isAdded()) {
			Iterator e = templateObject.childIterator();
			while(e.hasNext()) {
				ITemplateObject item = (ITemplateObject) e.next();
				item.getFactory().checkCanceled();
				result = toArray(item,result);
			}
		}
		return result;
	}
	
	/** 分析出（可能有..形式的）Multiplicity值中的第一個值。
	  * @param multiplicity 整體的值
	  * @return 所抽出的Multiplicity第一個值，或是如"1"這類表示數量的值；如果為空或Unspecified則回傳"0"。
	 */
	public static String getMultiplicityFirst(String multiplicity) {
		// "1..*" gives "1", "..5" gives "0", "3" gives "3", and an empty value gives "0"; only the
		// first ".." is looked at.
		if(CollectionUtil.isEmpty(multiplicity)) return "0";
		if("Unspecified".equals(multiplicity)) return "0";
		int p = multiplicity.indexOf("..");
		if(p < 0) return multiplicity;
		if(p == 0) return "0";
		return multiplicity.substring(0,p);
	}
	
	/** 分析出（可能有..形式的）Multiplicity值中的第二個值。
	  * @param multiplicity 整體的值
	  * @return 所抽出的Multiplicity第二個值，或是如"1"這類表示數量的值；如果為空或Unspecified則回傳"1"。
	 */
	public static String getMultiplicityLast(String multiplicity) {
		// "0..*" gives "*", "2.." gives "1", "5" gives "5", and an empty value or "Unspecified"
		// gives "1".
		if(CollectionUtil.isEmpty(multiplicity)) return "1";
		if("Unspecified".equals(multiplicity)) return "1";
		int p = multiplicity.indexOf("..");
		if(p < 0) return multiplicity;
		if(p+2 == multiplicity.length()) return "1";
		return multiplicity.substring(p+2);
	}
	
	/** 將文件每一行前加上縮排。
	  * @param text 原來文字字串
	  * @param indentation 縮排字串
	 */
	
	public static String addIndentation(String text,String indentation) {
		String result = "";
		if(CollectionUtil.isEmpty(text)) {
			result = "";
		} else {
			// Every line, the first one included, gets the indentation, and lines are rejoined
			// with the platform separator: "a", "b" with two spaces gives "  a", a separator, then
			// "  b".
			String[] lines = CollectionUtil.splitLines(text);
			for(int i = 0; i < lines.length; i++) {
				if(i == 0) {
					result = "";
				} else {
					result = result + CollectionUtil.lineSeparator();
				}
				result = result + indentation + lines[i];
			}
		}
		return result;
	}

	/** 取得ITemplateObject對應的原始名稱，並自動更新originalName的對照表。
	  * @param templateObject 要取得原始名稱的ITemplateObject實體物件
	  * @param converterOptions 轉換選項參數
	 */
	public static String getOriginalName(ITemplateObject templateObject,Map converterOptions) {
		if(CollectionUtil.isEmpty(templateObject)) return "";
		else {
			((XsdModelConverter) templateObject.getModelConverter()).setOriginalName(templateObject,converterOptions);
			Map originalNameMap = (Map) converterOptions.get("originalName");
			// A missing map, a missing id or an empty stored value all come back as "".
			if(originalNameMap == null || !originalNameMap.containsKey(templateObject.getId())) {
				return "";
			} else {
				String result = (String) originalNameMap.get(templateObject.getId());
				if(CollectionUtil.isEmpty(result)) result = "";
				return result;
			}
		}
	}
	
	/** 將新舊文件合併成單一個Documentation，舊的在前，新的在後。(不指定對應的ITemplateObject)
	  * @param oldDocumentation 舊的文件
	  * @param newDocumentation 新的文件
	 */
	public static String mergeDocumentation(String oldDocumentation,String newDocumentation) {
		return mergeDocumentation(null,oldDocumentation,newDocumentation);
	}
	
	/** 將新舊文件合併成單一個Documentation，舊的在前，新的在後。
	  * @param templateObject 要合併的對應ITemplateObject
	  * @param oldDocumentation 舊的文件
	  * @param newDocumentation 新的文件
	 */
	public static String mergeDocumentation(ITemplateObject templateObject,String oldDocumentation,String newDocumentation) {
		// Both parts are unwrapped first so already-wrapped text is not wrapped twice; they are
		// then joined with no separator between them and wrapped once.
		String od = reverseDocumentation(templateObject,oldDocumentation);
		String nd = reverseDocumentation(templateObject,newDocumentation);
		String result = od + nd;
		return convertDocumentation(templateObject,result);
	}

	/** 將Documentation文件還原，將外部的&lt;xs:annotation&gt;..&lt;/xs:annotation&gt;與&lt;xs:documentation&gt;..&lt;/xs:documentation&gt;去除，並去掉每行前三個字元。
	  * @param templateObject 要還原Documentation的ITemplateObject實體物件
	  * @param documentation 原有文件字串
	 */
	protected static String reverseDocumentation(ITemplateObject templateObject,String documentation) {
		String newstring = documentation.trim();
		// Text that lacks either wrapper pair is returned exactly as given, untrimmed.
		if(newstring.startsWith("<xs:annotation>") && newstring.endsWith("</xs:annotation>")) {
			newstring = newstring.substring("<xs:annotation>".length(),newstring.length()-"</xs:annotation>".length()).trim();
			if(newstring.startsWith("<xs:documentation>") && newstring.endsWith("</xs:documentation>")) {
				newstring = newstring.substring("<xs:documentation>".length(),newstring.length()-"</xs:documentation>".length()).trim();
				// Each kept line loses its first three characters, and a line of three characters
				// or fewer adds only its separator.
				String[] lines = CollectionUtil.splitLines(newstring);
				String newcode = "";
				for(int i=0;i<lines.length-1;i++) {
					if(i > 0) newcode = newcode + CollectionUtil.lineSeparator();
					if(lines[i].length() > 3) newcode = newcode + lines[i].substring(3);
				}
				return newcode;
			} else return documentation;
		} else return documentation;
	}
	
	/** 將Documentation文件轉換，將&lt;與&gt;符號轉成實體字串，再將文件包裝成xs:annotation與xs:documentation的形式。
	  * @param templateObject 要轉換Documentation的ITemplateObject實體物件
	  * @param documentation 原有文件字串
	 */
	protected static String convertDocumentation(ITemplateObject templateObject,String documentation) {
		// Empty text produces no wrapper at all.
		if(CollectionUtil.isEmpty(documentation)) return "";
		// Escaping the angle brackets keeps the text from being read as markup inside the
		// xs:documentation element.
		documentation = CollectionUtil.replace(documentation,"<","&lt;");
		documentation = CollectionUtil.replace(documentation,">","&gt;");
		String[] lines = CollectionUtil.splitLines(documentation);
		// The result puts each wrapper tag and each text line on its own line, joined by the
		// platform separator.
		String newcode = "<xs:annotation>";
		newcode = newcode + CollectionUtil.lineSeparator() + "<xs:documentation>";
		for(int i=0;i<lines.length;i++) {
			newcode = newcode + CollectionUtil.lineSeparator() + lines[i];
		}
		newcode = newcode + CollectionUtil.lineSeparator() + "</xs:documentation>";
		newcode = newcode + CollectionUtil.lineSeparator() + "</xs:annotation>";
		return newcode;
	}

	/** 取得ITemplateObject目前設定的XSD Documentation文件。
	  * @param templateObject 要取得原始Documentation的ITemplateObject實體物件
	  * @param converterOptions 轉換選項參數
	 */
	public static String getOriginalDocumentation(ITemplateObject templateObject,Map converterOptions) {
		if(CollectionUtil.isEmpty(templateObject)) return "";
		else {
			// Unlike getOriginalName, this only reads the "originalDocumentation" map and asks the
			// converter for nothing.
			Map originalDocumentationMap = (Map) converterOptions.get("originalDocumentation");
			if(originalDocumentationMap == null || !originalDocumentationMap.containsKey(templateObject.getId())) {
				return "";
			} else {
				String result = (String) originalDocumentationMap.get(templateObject.getId());
				if(CollectionUtil.isEmpty(result)) result = "";
				return result;
			}
		}
	}

	/** 取得ITemplateObject原來按照標準產生的XSD Documentation文件。
	  * @param templateObject 要取得產生Documentation的ITemplateObject實體物件
	  * @param converterOptions 轉換選項參數
	 */
	public static String getGeneratedDocumentation(ITemplateObject templateObject,Map converterOptions) {
		if(CollectionUtil.isEmpty(templateObject)) return "";
		else {
			// The converter is given the map returned by CollectionUtil.copy rather than the
			// caller's options, and its wrapped output is unwrapped back to plain text.
			Map options = CollectionUtil.copy(converterOptions);
			String documentation = templateObject.getModelConverter().convertDocumentation(templateObject,null,options);
			return reverseDocumentation(templateObject,documentation);
		}
	}

	/**
	 * Finds objects whose output file path clashes with another object of the same kind and gives
	 * each of them a fresh unique path. It returns a map from object id to new path, and also
	 * places that map in the options under "duplicatedName".
	 */
	public static Map getDuplicatedNameMap(TemplateModelFactory factory,Map converterOptions) {
		ITemplateObject[] array = null;
		// Only a XsdModelFactory exposes its constructed objects; any other factory leaves the
		// array empty, so the result map stays empty.
		if(factory instanceof XsdModelFactory) {
			// 取出所有已經建立在Factory的對象，再統一處理
			XsdModelFactory xmf = (XsdModelFactory) factory;
			List result1 = CollectionUtil.newList();
			Iterator e = xmf.constructedKeyIterator();
			while(e.hasNext()) {
				factory.checkCanceled();
				String key = (String) e.next();
				result1 = CollectionUtil.append(result1,xmf.getConstructed(key),false).getList();
			}
			array = (ITemplateObject[]) CollectionUtil.toArray(result1,ITemplateObject.class);
		} else {
			// 其它的Factory沒有可處理的對象
			array = new ITemplateObject[0];
		}
		
		Map idMap = CollectionUtil.newMap();	// 對象依id值來定位。
		for(int i=0;i<array.length;i++) {
			factory.checkCanceled();
			idMap = CollectionUtil.put(idMap,array[i].getId(),array[i]).getMap();
		}
	
		Map levelItemMap = CollectionUtil.newMap(); // 對象依計算階層來定位。
		final Map levelMap = CollectionUtil.newMap(); // 依所有元素作為Key來對照其階層，以便於後續Comparator的運用。
		for(int i = 0; i < array.length; i++) {
			ITemplateObject templateObject = array[i];
			// The level counts parent hops, so a root has level 0 and a class inside a package
			// inside a package has level 2.
			int level = 0;
			ITemplateObject checkingObject = templateObject.getParent();
			while(checkingObject != null) {
				level++;
				checkingObject = checkingObject.getParent();
			}
			Integer levelkey = new Integer(level);
			
			List levelList = (List) CollectionUtil.get(levelItemMap,levelkey);
			if(levelList == null) {
				levelList = CollectionUtil.newList();
				CollectionUtil.put(levelItemMap,levelkey,levelList);
			}
			CollectionUtil.add(levelList,array[i]);
			CollectionUtil.put(levelMap,array[i],levelkey);
		}
		
		// The level keys are copied out and sorted so that shallower levels are processed first,
		// whatever order the map yields its keys in.
		int[] levelArray = new int[CollectionUtil.mapSize(levelItemMap)];
		Iterator e1 = CollectionUtil.keyIterator(levelItemMap);
		for(int i=0;i<levelArray.length;i++) {
			levelArray[i] = ((Integer) e1.next()).intValue();
		}
		Arrays.sort(levelArray); 
		// Within one level every object shares the same level value, so the order here comes from
		// kind: packages first, then classes, then everything else.
		final Comparator cp = new Comparator() {
			public int compare(Object o1,Object o2) {
				if(o1 instanceof ITemplateObject && o2 instanceof ITemplateObject) {
					if((o1 instanceof TemplatePackage) && !(o2 instanceof TemplatePackage)) {
						return -1;
					} else if(!(o1 instanceof TemplatePackage) && (o2 instanceof TemplatePackage)) {
						return 1;
					} else if((o1 instanceof TemplateClass) && !(o2 instanceof TemplateClass)) {
						return -1;
					} else if(!(o1 instanceof TemplateClass) && (o2 instanceof TemplateClass)) {
						return 1;
					} else return ((Integer) CollectionUtil.get(levelMap,o1)).compareTo(
						(Integer) CollectionUtil.get(levelMap,o2));
				} else return 0;
			}
		};
		
		Map nameContainer = CollectionUtil.newMap(); // 用來紀錄set型態（不重複）檔案名稱，是否已經使用。(樣本：{a.xsd={Package=[1029,1029...],Class=[1033,1033..]}}
		Map duplicatedMap = CollectionUtil.newMap(); // 回傳結果，所有要重新命名的新檔案名稱Hash。(樣本：{idabc1234=a1.xsd,idabc5678=a2.xsd}）
		Map usedNewPaths = CollectionUtil.newMap(); // Checking paths already given to renamed objects, kept across all levels.
		CollectionUtil.put(converterOptions,"duplicatedName",duplicatedMap);
		
		// nameContainer is not cleared between levels, so paths claimed at shallower levels still
		// count as taken when deeper objects are checked.
		for(int i = 0; i < levelArray.length; i++ ) {
			List levelList = (List) CollectionUtil.get(levelItemMap,new Integer(levelArray[i]));
			ITemplateObject[] levelElementArray = (ITemplateObject[]) CollectionUtil.toArray(levelList,ITemplateObject.class);
			// The sort fixes the order in which ids enter each id list, and therefore which object
			// receives the lower suffix.
			Arrays.sort(levelElementArray,cp);
			for(int j = 0; j < levelElementArray.length; j++) {
				factory.checkCanceled();
				
				// Objects from a linked project are skipped when their factory does not allow
				// them, and so are objects the factory holds no id for.
				if((!levelElementArray[j].getFactory().isAllowFromLinkedProject() && levelElementArray[j].isFromLinkedProject())||
							!levelElementArray[j].getFactory().hasId(levelElementArray[j])) continue;
				
				String filePath = levelElementArray[j].getName();
				// Packages and classes are prepared and then report their generated file path; any
				// other object is keyed by its plain name.
				if((levelElementArray[j] instanceof XsdPackage)) {
					((XsdPackage) levelElementArray[j]).t_prepare();
					filePath = ((XsdPackage) levelElementArray[j]).t_getFilePath();
				} else if((levelElementArray[j] instanceof XsdClass)) {
					((XsdClass) levelElementArray[j]).t_prepare();
					filePath = ((XsdClass) levelElementArray[j]).t_getFilePath();
				}
				// On a case-insensitive platform, paths are lower-cased so that "A.xsd" and
				// "a.xsd" land on the same key.
				if(filePath != null && CaseSensitivityChecker.isCaseInsensitive()) filePath = filePath.toLowerCase();
				
				// Subclasses are keyed as XsdPackage or XsdClass, so all packages share one group
				// and all classes share another; other objects are keyed by their runtime class.
				Class type = levelElementArray[j].getClass();
				if((levelElementArray[j] instanceof XsdPackage)) {
					type = XsdPackage.class;
				} else if((levelElementArray[j] instanceof XsdClass)) {
					type = XsdClass.class;
				}
				
				String idn = levelElementArray[j].getId();
				Map typeMap = (Map) CollectionUtil.get(nameContainer,filePath);
				if(typeMap == null) {
					typeMap = CollectionUtil.newMap();
					nameContainer = CollectionUtil.put(nameContainer,filePath,typeMap).getMap();
				}
				
				List idList = (List) CollectionUtil.get(typeMap,type);
				if(idList == null) {
					idList = CollectionUtil.newList();
					CollectionUtil.put(typeMap,type,idList).getMap();
				}
				CollectionUtil.add(idList,idn).getList();
			}
		
			// count restarts at each level but is shared by every path and kind within that level.
			// For example, two packages on "a.xsd" take suffixes 1 and 2, and then two on "b.xsd"
			// start trying from 3.
			int count = 0;
			Iterator e2 = CollectionUtil.keyIterator(nameContainer);
			while(e2.hasNext()) {
				factory.checkCanceled();
				String name = (String) e2.next();
				Map typeMap = (Map) CollectionUtil.get(nameContainer,name);
				Iterator e3 = CollectionUtil.keyIterator(typeMap);
				while(e3.hasNext()) {
					factory.checkCanceled();
					Class type = (Class) e3.next();
					List idList = (List) CollectionUtil.get(typeMap,type);
					// Only a path used by two or more objects of the same kind counts as a clash,
					// and then every one of them is renamed, the first included. A package and a
					// class sharing a path are left alone.
					if(CollectionUtil.listSize(idList)<=1) continue;
					Iterator e4 = CollectionUtil.iterator(idList);
					while(e4.hasNext()) {
						factory.checkCanceled();
						String idn = (String) e4.next();
						// Ids renamed at an earlier level are skipped, because the walk over
						// nameContainer revisits paths from every earlier level.
						if(CollectionUtil.containsKey(duplicatedMap,idn)) continue;
						
						ITemplateObject templateObject = (ITemplateObject) CollectionUtil.get(idMap,idn);
						String filePath = null;
						if(templateObject instanceof XsdPackage) {
							XsdPackage xsdPackage = (XsdPackage) templateObject;
							xsdPackage.t_prepare();
							// count keeps rising until the candidate path is free among both the
							// original paths and the paths already handed out.
							do {
								factory.checkCanceled();
								count++;
								
								String filePath1 = xsdPackage.t_getFilePathForCheckDuplicate(count);
								if(filePath1 != null && CaseSensitivityChecker.isCaseInsensitive()) filePath1 = filePath1.toLowerCase();
								if(!CollectionUtil.containsKey(nameContainer,filePath1) && !CollectionUtil.containsKey(usedNewPaths,filePath1)) {
									usedNewPaths = CollectionUtil.put(usedNewPaths,filePath1,idn).getMap();
									break;
								}
							} while(true);
							// The same count then builds the path that is stored; the lower-cased
							// form was used only for comparing.
							filePath = xsdPackage.t_getFilePathForSetDuplicate(count);
						} else if(templateObject instanceof XsdClass) {
							XsdClass xsdClass = (XsdClass) templateObject;
							xsdClass.t_prepare();
							do {
								factory.checkCanceled();
								count++;
								String filePath1 = xsdClass.t_getFilePathForCheckDuplicate(count);
								if(filePath1 != null && CaseSensitivityChecker.isCaseInsensitive()) filePath1 = filePath1.toLowerCase();
								if(!CollectionUtil.containsKey(nameContainer,filePath1) && !CollectionUtil.containsKey(usedNewPaths,filePath1)) {
									usedNewPaths = CollectionUtil.put(usedNewPaths,filePath1,idn).getMap();
									break;
								}
							} while(true);
							filePath = xsdClass.t_getFilePathForSetDuplicate(count);
						} else {
							count++;
							// Objects that are neither packages nor classes get their name
							// followed by "__" and the count, for example "a.xsd__3", with the
							// count raised until that name is free.
							filePath = name + "__" + count;
							String filePath1 = filePath;
							if(filePath1 != null && CaseSensitivityChecker.isCaseInsensitive()) filePath1 = filePath1.toLowerCase();
							while(CollectionUtil.containsKey(nameContainer,filePath1) || CollectionUtil.containsKey(usedNewPaths,filePath1)) {
								factory.checkCanceled();
								count++;
								filePath = name + "__" + count;
								filePath1 = filePath;
								if(filePath1 != null && CaseSensitivityChecker.isCaseInsensitive()) filePath1 = filePath1.toLowerCase();
							}
							usedNewPaths = CollectionUtil.put(usedNewPaths,filePath1,idn).getMap();
						}
						
						// New paths are not added to nameContainer; they are kept in usedNewPaths
						// so renamed objects on any level stay apart.
						duplicatedMap = CollectionUtil.put(duplicatedMap,idn,filePath).getMap();
					}
				}
			}
		}
		return duplicatedMap;
	}
}
