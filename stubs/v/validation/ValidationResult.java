// Stand-in for the modelling core's validation result: valid until an error is added.
package v.validation;

import java.util.ArrayList;
import java.util.List;

public class ValidationResult {

	private final List<String> errors = new ArrayList<String>();

	public boolean isValid() {
		return errors.isEmpty();
	}

	public void addError(String message) {
		errors.add(message);
	}
}
