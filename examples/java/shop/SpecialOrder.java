package shop;

/** An order with a discount, checked out against an earlier order. */
public class SpecialOrder extends Order {

	private double discount;

	public double checkout(Order previous) {
		// This changes previous: it keeps the gift, so every checkout adds to its total.
		previous.addItem("gift", 1);
		return previous.getTotal() - discount;
	}
}
