// Stand-in for the modelling core's sequence reverser: one Java operation's calls (parsed with JavaParser) as an interaction.
package app.reverse;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.FieldAccessExpr;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.github.javaparser.ast.expr.SuperExpr;
import com.github.javaparser.ast.expr.ThisExpr;

import app.diagram.Diagram;
import app.diagram.DiagramElement;
import app.model.MetaModelElement;
import app.project.Project2;
import app.reader.JavaSourceReader;
import app.source.JavaPathSource;
import app.source.SourceFile;
import v.cde.y;

/**
 * The operation's interaction is a new element of the project named after the diagram; it holds a
 * lifeline for the class and one for each object the operation calls (named after the variable,
 * field or expression, with the declared type as base classifier), and a message from the class's
 * lifeline to the called one for each method call of the body, numbered in the order the calls
 * run. The diagram shows the lifelines, then the messages.
 */
public class SequenceReverser {

	private static final SequenceReverser INSTANCE = new SequenceReverser();

	public static SequenceReverser getInstance() {
		return INSTANCE;
	}

	/**
	 * The operation is a name, or a name with parameter types ("checkout(Order, int)"). An operation
	 * the class does not have is an IllegalArgumentException. The parent component and the other
	 * reverse paths are not used by this stand-in.
	 */
	public void reverse(Object parent, SourceFile sourceFile, JavaPathSource[] sources, String clazz, String operation, Project2 project, Diagram diagram) {
		ClassOrInterfaceDeclaration type;
		try {
			String simpleName = clazz.substring(clazz.lastIndexOf('.') + 1);
			type = JavaSourceReader.parse(new String(sourceFile.read(), StandardCharsets.UTF_8))
					.findFirst(ClassOrInterfaceDeclaration.class, c -> c.getNameAsString().equals(simpleName))
					.orElseThrow(() -> new IllegalArgumentException("Class " + clazz + " not found in " + sourceFile.getName()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		MethodDeclaration method = type.getMethods().stream().filter(m -> matches(m, operation)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("Operation " + operation + " not found in class " + clazz));

		MetaModelElement interaction = new MetaModelElement("Interaction", y.a(), diagram.getName());
		project.getModelRoot().addChild(interaction);
		Map<String, MetaModelElement> lifelines = new LinkedHashMap<String, MetaModelElement>();
		MetaModelElement self = lifeline(interaction, lifelines, type.getNameAsString(), type.getNameAsString());
		List<MetaModelElement> messages = new ArrayList<MetaModelElement>();
		method.getBody().ifPresent(body -> body.walk(Node.TreeTraversal.POSTORDER, node -> {
			if (node instanceof MethodCallExpr) {
				MethodCallExpr call = (MethodCallExpr) node;
				MetaModelElement message = new MetaModelElement("Message", y.a(), call.getNameAsString());
				message.setFromModelElement(self);
				message.setToModelElement(target(call.getScope().orElse(null), type, method, interaction, lifelines, self));
				message.setModelPropertyAsString("sequenceNumber", String.valueOf(messages.size() + 1));
				interaction.addChild(message);
				messages.add(message);
			}
		}));
		for (MetaModelElement element : lifelines.values()) {
			diagram.addShape(new DiagramElement(element, new Rectangle()));
		}
		for (MetaModelElement element : messages) {
			diagram.addShape(new DiagramElement(element, new Rectangle()));
		}
	}

	/** Whether the method has the operation's name and, where it gives them, its parameter types (simple or qualified). */
	private static boolean matches(MethodDeclaration method, String operation) {
		int open = operation.indexOf('(');
		if (open < 0) {
			return method.getNameAsString().equals(operation.trim());
		}
		List<String> types = new ArrayList<String>();
		for (Parameter parameter : method.getParameters()) {
			types.add(simple(parameter.getTypeAsString() + (parameter.isVarArgs() ? "..." : "")));
		}
		String given = operation.substring(open + 1, operation.lastIndexOf(')'));
		return method.getNameAsString().equals(operation.substring(0, open).trim())
				&& String.join(",", types).equals(simple(given));
	}

	/** The type without package names or spaces: "java.util.List<String> " gives "List<String>". */
	private static String simple(String type) {
		return type.replaceAll("\\s|[\\w$]+\\.(?!\\.)", "");
	}

	/** The lifeline a call with that scope goes to. */
	private static MetaModelElement target(Expression scope, ClassOrInterfaceDeclaration type, MethodDeclaration method,
			MetaModelElement interaction, Map<String, MetaModelElement> lifelines, MetaModelElement self) {
		if (scope == null || scope instanceof ThisExpr || scope instanceof SuperExpr) {
			return self;
		}
		if (scope instanceof FieldAccessExpr && ((FieldAccessExpr) scope).getScope() instanceof ThisExpr) {
			scope = ((FieldAccessExpr) scope).getNameAsExpression();
		}
		String name = scope.toString();
		String base = null;
		if (scope.isNameExpr()) {
			base = declaredType(name, type, method);
			if (base == null && Character.isUpperCase(name.charAt(0))) {
				base = name;
			}
		} else if (scope instanceof ObjectCreationExpr) {
			base = ((ObjectCreationExpr) scope).getTypeAsString();
		}
		return lifeline(interaction, lifelines, name, base);
	}

	/** The type of the variable as the method (parameters, then locals) or the class's fields declare it, or null. */
	private static String declaredType(String name, ClassOrInterfaceDeclaration type, MethodDeclaration method) {
		for (Parameter parameter : method.getParameters()) {
			if (parameter.getNameAsString().equals(name)) {
				return parameter.getTypeAsString();
			}
		}
		for (VariableDeclarator variable : method.findAll(VariableDeclarator.class)) {
			if (variable.getNameAsString().equals(name)) {
				return variable.getTypeAsString();
			}
		}
		for (FieldDeclaration field : type.getFields()) {
			for (VariableDeclarator variable : field.getVariables()) {
				if (variable.getNameAsString().equals(name)) {
					return variable.getTypeAsString();
				}
			}
		}
		return null;
	}

	private static MetaModelElement lifeline(MetaModelElement interaction, Map<String, MetaModelElement> lifelines, String name, String base) {
		MetaModelElement lifeline = lifelines.get(name);
		if (lifeline == null) {
			lifeline = new MetaModelElement("InteractionLifeLine", y.a(), name);
			lifeline.setModelPropertyAsString("baseClassifier", base);
			interaction.addChild(lifeline);
			lifelines.put(name, lifeline);
		}
		return lifeline;
	}
}
