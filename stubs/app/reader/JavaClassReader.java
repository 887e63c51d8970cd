// Stand-in for the modelling core's Java class reader: reads a .class file (with ASM) into a class and its members.
package app.reader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

import app.javareverse.ReverseJob;
import app.model.MetaModelElement;
import app.process.ReverseProcess;
import app.source.ReverseRegistry;
import app.source.SourceFile;
import platform.model.ModelContainer;

/**
 * The class or interface (a nested one inside its outer class; anonymous and synthetic ones are
 * skipped), its fields and its methods and constructors, as JavaSourceReader reads them from
 * source: types by their simple names, parameters by their names where the class file keeps them
 * (else arg0, arg1 ...).
 */
public class JavaClassReader implements ReverseRegistry.Reader {

	public void read(SourceFile file, ReverseJob job) throws IOException {
		new ClassReader(file.read()).accept(new ClassVisitor(Opcodes.ASM9) {

			private MetaModelElement type;

			public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
				String[] path = name.split("/");
				String[] names = path[path.length - 1].split("\\$");
				if ((access & Opcodes.ACC_SYNTHETIC) != 0 || names[names.length - 1].matches("\\d.*|package-info|module-info")) {
					return;
				}
				boolean isInterface = (access & Opcodes.ACC_INTERFACE) != 0;
				ModelContainer owner = job.pkg(String.join(".", Arrays.copyOf(path, path.length - 1)));
				for (int i = 0; i < names.length - 1; i++) {
					owner = job.type(owner, names[i], false);
				}
				type = job.type(owner, names[names.length - 1], isInterface);
				type.setModelPropertyAsString("visibility", visibility(access));
				type.setModelPropertyAsString("abstract", (access & Opcodes.ACC_ABSTRACT) != 0 && !isInterface ? "true" : null);
				if (superName != null && !superName.equals("java/lang/Object")) {
					job.extend(type, superName.replace('/', '.').replace('$', '.'), false);
				}
				for (String base : interfaces) {
					job.extend(type, base.replace('/', '.').replace('$', '.'), !isInterface);
				}
			}

			public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
				if (type != null && (access & Opcodes.ACC_SYNTHETIC) == 0) {
					MetaModelElement attribute = ReverseProcess.child(type, "Attribute", name);
					attribute.setModelPropertyAsString("type", simpleName(Type.getType(descriptor)));
					attribute.setModelPropertyAsString("visibility", visibility(access));
					attribute.setModelPropertyAsString("static", (access & Opcodes.ACC_STATIC) != 0 ? "true" : null);
					attribute.setModelPropertyAsString("final", (access & Opcodes.ACC_FINAL) != 0 ? "true" : null);
					attribute.setModelPropertyAsString("initialValue", value == null ? null : String.valueOf(value));
				}
				return null;
			}

			public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
				if (type == null || (access & (Opcodes.ACC_SYNTHETIC | Opcodes.ACC_BRIDGE)) != 0 || name.equals("<clinit>")) {
					return null;
				}
				Type[] arguments = Type.getArgumentTypes(descriptor);
				List<String> names = new ArrayList<String>();
				return new MethodVisitor(Opcodes.ASM9) {

					public void visitParameter(String parameterName, int parameterAccess) {
						names.add(parameterName);
					}

					public void visitEnd() {
						String[] types = new String[arguments.length];
						String[] parameterNames = new String[arguments.length];
						for (int i = 0; i < arguments.length; i++) {
							types[i] = simpleName(arguments[i]);
							parameterNames[i] = names.size() == arguments.length ? names.get(i) : "arg" + i;
						}
						boolean constructor = name.equals("<init>");
						MetaModelElement operation = job.operation(type, constructor ? type.getName() : name, parameterNames, types);
						operation.setModelPropertyAsString("visibility", visibility(access));
						operation.setModelPropertyAsString("static", (access & Opcodes.ACC_STATIC) != 0 ? "true" : null);
						operation.setModelPropertyAsString("abstract", (access & Opcodes.ACC_ABSTRACT) != 0 ? "true" : null);
						operation.setModelPropertyAsString("returnType", constructor ? null : simpleName(Type.getReturnType(descriptor)));
					}
				};
			}
		}, ClassReader.SKIP_CODE | ClassReader.SKIP_FRAMES);
	}

	private static String visibility(int access) {
		if ((access & Opcodes.ACC_PUBLIC) != 0) {
			return "public";
		}
		if ((access & Opcodes.ACC_PROTECTED) != 0) {
			return "protected";
		}
		return (access & Opcodes.ACC_PRIVATE) != 0 ? "private" : "package";
	}

	/** java.util.List gives List, a.B$C gives C, int[] stays. */
	private static String simpleName(Type type) {
		String name = type.getClassName();
		return name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1);
	}
}
