package shop;

/** An order placed by a customer. */
public class Order {

	/**
	 * Protected, so subclasses can read and change it directly; it starts at zero.
	 */
	protected double total;
	private static final int MAX_ITEMS = 10;

	public void addItem(String item, int quantity) {
		total += quantity;
	}

	public double getTotal() {
		return total;
	}
}
