// Stand-in for the modelling core's Java source reader: parses a .java file (with JavaParser) into classes and their members.
package app.reader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseResult;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.ast.AccessSpecifier;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.CallableDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.type.ClassOrInterfaceType;

import app.javareverse.ReverseJob;
import app.model.MetaModelElement;
import app.process.ReverseProcess;
import app.source.ReverseRegistry;
import app.source.SourceFile;
import platform.model.ModelContainer;

/**
 * Classes and interfaces (nested ones inside their class) with visibility and abstract; fields as
 * attributes with type, visibility, static, final and initial value; methods and constructors as
 * operations with visibility, static, abstract, return type and parameters; extends and
 * implements as base types of the job.
 */
public class JavaSourceReader implements ReverseRegistry.Reader {

	public void read(SourceFile file, ReverseJob job) throws IOException {
		CompilationUnit unit = parse(new String(file.read(), StandardCharsets.UTF_8));
		ModelContainer owner = job.pkg(unit.getPackageDeclaration().map(p -> p.getNameAsString()).orElse(null));
		for (BodyDeclaration<?> type : unit.getTypes()) {
			readType(owner, type, job);
		}
	}

	/** The compilation unit of a Java source; what does not parse is an IOException that names the problems. */
	public static CompilationUnit parse(String source) throws IOException {
		ParseResult<CompilationUnit> result = new JavaParser(new ParserConfiguration()
				.setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_17)).parse(source);
		if (!result.isSuccessful() || !result.getResult().isPresent()) {
			throw new IOException(result.getProblems().toString());
		}
		return result.getResult().get();
	}

	private static void readType(ModelContainer owner, BodyDeclaration<?> declaration, ReverseJob job) {
		if (!(declaration instanceof ClassOrInterfaceDeclaration)) {
			return;
		}
		ClassOrInterfaceDeclaration c = (ClassOrInterfaceDeclaration) declaration;
		MetaModelElement type = job.type(owner, c.getNameAsString(), c.isInterface());
		type.setModelPropertyAsString("visibility", visibility(c.getAccessSpecifier(), false));
		type.setModelPropertyAsString("abstract", c.isAbstract() && !c.isInterface() ? "true" : null);
		for (ClassOrInterfaceType base : c.getExtendedTypes()) {
			job.extend(type, base.getNameWithScope(), false);
		}
		for (ClassOrInterfaceType base : c.getImplementedTypes()) {
			job.extend(type, base.getNameWithScope(), true);
		}
		for (BodyDeclaration<?> member : c.getMembers()) {
			if (member instanceof FieldDeclaration) {
				FieldDeclaration field = (FieldDeclaration) member;
				for (VariableDeclarator variable : field.getVariables()) {
					MetaModelElement attribute = ReverseProcess.child(type, "Attribute", variable.getNameAsString());
					attribute.setModelPropertyAsString("type", variable.getTypeAsString());
					attribute.setModelPropertyAsString("visibility", visibility(field.getAccessSpecifier(), c.isInterface()));
					attribute.setModelPropertyAsString("static", field.isStatic() || c.isInterface() ? "true" : null);
					attribute.setModelPropertyAsString("final", field.isFinal() || c.isInterface() ? "true" : null);
					attribute.setModelPropertyAsString("initialValue", variable.getInitializer().map(Object::toString).orElse(null));
				}
			} else if (member instanceof CallableDeclaration) {
				CallableDeclaration<?> callable = (CallableDeclaration<?>) member;
				String[] names = new String[callable.getParameters().size()];
				String[] types = new String[names.length];
				for (int i = 0; i < names.length; i++) {
					Parameter parameter = callable.getParameter(i);
					names[i] = parameter.getNameAsString();
					types[i] = parameter.getTypeAsString() + (parameter.isVarArgs() ? "..." : "");
				}
				MetaModelElement operation = job.operation(type, callable.getNameAsString(), names, types);
				operation.setModelPropertyAsString("visibility", visibility(callable.getAccessSpecifier(), c.isInterface()));
				operation.setModelPropertyAsString("static", callable.isStatic() ? "true" : null);
				boolean isAbstract = callable.isAbstract() || c.isInterface() && member instanceof MethodDeclaration
						&& !((MethodDeclaration) member).getBody().isPresent();
				operation.setModelPropertyAsString("abstract", isAbstract ? "true" : null);
				operation.setModelPropertyAsString("returnType", member instanceof MethodDeclaration ? ((MethodDeclaration) member).getTypeAsString() : null);
			} else {
				readType(type, member, job);
			}
		}
	}

	/** public, protected, private or package; members of an interface are public when nothing is written. */
	private static String visibility(AccessSpecifier access, boolean inInterface) {
		if (access == AccessSpecifier.NONE) {
			return inInterface ? "public" : "package";
		}
		return access.asString();
	}
}
