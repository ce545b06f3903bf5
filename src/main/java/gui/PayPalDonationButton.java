package gui;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * The Donate button. PayPal is an outside payment service: this button only hands the address of
 * its donation page to the user's browser, and shows the address where no browser can be opened.
 * Nothing here takes or checks a payment.
 */
public class PayPalDonationButton extends JButton {

	private static final long serialVersionUID = 1L;
	private static final String DONATION_URL = "https://www.paypal.com/donate";

	public PayPalDonationButton() {
		super("Donate");
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					Desktop.getDesktop().browse(new URI(DONATION_URL));
				} catch (final Exception ex) {
					// No desktop, no browse action or no browser: let the user open it.
					JOptionPane.showMessageDialog(null, "Please donate at " + DONATION_URL);
				}
			}
		});
	}
}
