/*
 * Tests TemplateModelFactory on small models built in a Project2. The add helper hangs each
 * MetaModelElement under the project's model root or under a parent element. A test first builds
 * the tree, then optionally hands prepareConstruct the elements, then calls construct. Because
 * construct keeps one template object per id, the tests use assertSame to check caching and
 * cross-links. postConstruct then returns the finished objects, with same-named packages merged
 * into one.
 */
package com.vp.instantgenerator.templatecodemodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.model.MetaModelElement;
import app.project.Project2;
import core.model.ModelElement;

class TemplateModelFactoryTest {

	/** Collects the warnings a factory reports. */
	static class Warnings implements IFactoryListener {

		/**
		 * The first test reads index 0, so the unsupported-element warning must be the first
		 * message any call reports.
		 */
		final List<String> messages = new ArrayList<String>();

		public void constructed(ITemplateObject templateObject) {
		}

		public void performed(ITemplateObject templateObject) {
		}

		public void generated(ITemplateObject templateObject) {
		}

		public void warningOccurred(String message, Object source, Throwable throwable) {
			messages.add(message);
		}

		public void errorOccurred(String message, Object source, Throwable throwable) {
			messages.add(message);
		}
	}

	/**
	 * The owner must be a Project2 or a MetaModelElement; any other type fails the cast with a
	 * ClassCastException.
	 */
	static MetaModelElement add(Object owner, String type, String id, String name) {
		MetaModelElement element = new MetaModelElement(type, id, name);
		if (owner instanceof Project2) {
			((Project2) owner).getModelRoot().addChild(element);
		} else {
			((MetaModelElement) owner).addChild(element);
		}
		return element;
	}

	@Test
	void constructCachesByIdAndPostConstructMergesSameNamedPackages() {
		Project2 project = new Project2();
		MetaModelElement first = add(project, "Package", "p1", "shop");
		MetaModelElement order = add(first, "Class", "c1", "Order");
		// A second package with the same name "shop" but its own id, p2, so postConstruct has two
		// packages to merge.
		MetaModelElement second = add(project, "Package", "p2", "shop");
		MetaModelElement item = add(second, "Class", "c2", "Item");
		TemplateModelFactory factory = new TemplateModelFactory(false);
		Warnings warnings = new Warnings();
		factory.addFactoryListener(warnings);

		// Only these four elements are announced; the diagram added later is not, and construct
		// still reports it rather than failing.
		factory.prepareConstruct(new ModelElement[] { first, order, second, item });
		ITemplateObject orderObject = factory.construct(order);
		// A second construct of the same element returns the cached object and does not build a
		// new one.
		assertSame(orderObject, factory.construct(order));
		assertEquals("c1", orderObject.getId());
		assertTrue(factory.hasId(orderObject) && orderObject instanceof TemplateClass);
		// A Diagram has no template type, so construct returns null and tells the listener
		// "Unsupported <name>(<type>)".
		assertNull(factory.construct(add(first, "Diagram", "d1", "Overview")));
		assertEquals("Unsupported Overview(Diagram)", warnings.messages.get(0));
		factory.construct(item);

		List<TemplatePackage> packages = new ArrayList<TemplatePackage>();
		// The callback passed in always answers false.
		for (ITemplateObject object : factory.postConstruct(() -> false)) {
			if (object instanceof TemplatePackage) {
				packages.add((TemplatePackage) object);
			}
		}
		// p1 and p2 are both named shop, so the two packages become one and only one
		// TemplatePackage remains.
		assertEquals(1, packages.size());
		TemplatePackage shop = packages.get(0);
		assertEquals(2, shop.classArray().length);
		// One merge took place, the second shop package folded into the first, so the count is 1.
		assertEquals(1, factory.getMergeCount(shop));
		// Order was built under the first package, yet its parent is now the merged package.
		assertSame(shop, orderObject.getParent());
	}

	@Test
	void aQualifiedTextTypeResolvesToTheClassItNames() {
		Project2 project = new Project2();
		MetaModelElement top = add(project, "Package", "p", "top");
		MetaModelElement a = add(add(top, "Package", "pa", "a"), "Class", "ca", "Item");
		MetaModelElement b = add(add(top, "Package", "pb", "b"), "Class", "cb", "Item");
		TemplateModelFactory factory = new TemplateModelFactory(false);
		// No prepareConstruct here: construct works on elements that were never announced.
		ITemplateObject itemOfA = factory.construct(a);
		factory.construct(b);

		// The qualified text "a.Item" must pick out one of the two classes named Item, the one in
		// package top.a.
		TemplateTextType text = (TemplateTextType) factory.construct("a.Item", "a.Item", TemplateTextType.class);
		assertSame(itemOfA, TemplateUtilities.resolveTextType(text));
	}

	/** The class, relationship and realization arrays hold what their lists hold. */
	@Test
	void relationshipArraysHoldTheirOwnKind() {
		Project2 project = new Project2();
		MetaModelElement shop = add(project, "Package", "p", "shop");
		MetaModelElement order = add(shop, "Class", "c1", "Order");
		MetaModelElement special = add(shop, "Class", "c2", "SpecialOrder");
		MetaModelElement priced = add(shop, "Class", "c3", "Priced");
		// The relationships hang on the project root, outside the shop package, and are linked
		// only through their from and to ends.
		MetaModelElement generalization = add(project, "Generalization", "g", "");
		generalization.setFromModelElement(special);
		generalization.setToModelElement(order);
		MetaModelElement realization = add(project, "Realization", "r", "");
		realization.setFromModelElement(special);
		realization.setToModelElement(priced);
		TemplateModelFactory factory = new TemplateModelFactory(false);
		// The relationships are left out of this list but are still built by later construct
		// calls.
		factory.prepareConstruct(new ModelElement[] { shop, order, special, priced });
		TemplateClass specialClass = (TemplateClass) factory.construct(special);

		assertSame(factory.construct(order), specialClass.generalizationClassArray()[0]);
		assertSame(factory.construct(realization), specialClass.realizationArray()[0]);
		// The one realization object shows up from both ends: in SpecialOrder's realizationArray
		// and in Priced's realizationFromArray.
		assertSame(factory.construct(realization), ((TemplateClass) factory.construct(priced)).realizationFromArray()[0]);
	}
}
