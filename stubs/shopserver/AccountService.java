// Stand-in of the shop's server: the account web service (AccountPortType, MigratePortType) at /leshop-{version}/AccountService/Account.
package shopserver;

import java.util.HashSet;
import java.util.Set;

import org.kxml2.kdom.Element;

/**
 * The account operations that the app calls: the privacy statement status, whether an order was
 * placed in the last 24 hours, the payment service's configuration, saving and deleting a credit
 * card, redeeming a Cumulus voucher, and migrate, which links the account to the partner sign-in
 * that the token names. Every call needs a session of the login service.
 */
public class AccountService extends SoapService {

    static final String COMMON = "urn:com/pelmeria/sync/xml/leshop/common";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Set<String> redeemedVouchers = new HashSet<>();

    public AccountService(CompanySync sync, ShopData data) {
        operation("updateCurrentPrivacyStatementStatus", (request, response) -> {
            Accounts.Account account = account(sync, request);
            String status = text(request, "status");
            if (!"READ".equals(status) && !"ACCEPTED".equals(status) && !"REFUSED".equals(status)) {
                throw validation("Unknown status " + status, null, "status");
            }
            synchronized (sync.accounts) {
                account.privacyStatementStatus = status;
            }
        });
        operation("hasOrdersCreatedDuringTheLast24Hours", (request, response) -> {
            Accounts.Account account = account(sync, request);
            boolean found = false;
            synchronized (sync.accounts) {
                for (Accounts.Order order : account.orders) {
                    found |= order.state != Accounts.CANCELLED && order.created > System.currentTimeMillis() - DAY;
                }
            }
            response.addChild(Element.TEXT, String.valueOf(found));
        });
        operation("findDatatransConfiguration", (request, response) -> {
            account(sync, request);
            for (String type : new String[] {"VIS", "ECA", "AMX", "DIN"}) {
                addText(response, response.getNamespace(), "paymentMethodTypes", type);
            }
            response.setAttribute("", "merchantId", data.checkout.merchantId);
            response.setAttribute("", "testMode", "true");
            response.setAttribute("", "currency", data.currency.iso);
        });
        operation("saveCreditCard", (request, response) -> {
            Accounts.Account account = account(sync, request);
            Element card = child(request, "creditCard");
            String alias = card == null ? null : attribute(card, "alias");
            String name = card == null ? null : attribute(card, "name");
            if (alias == null || name == null) {
                throw validation("The card has no alias", "CREDITCARD_NUMBER", "creditCard");
            }
            if (attribute(card, "expYear") == null || attribute(card, "expMonth") == null) {
                throw validation("The card has no expiry date", "CREDITCARD_EXPIRY_DATE", "creditCard");
            }
            Accounts.PaymentMethod paymentMethod = new Accounts.PaymentMethod(sync.accounts.newId(), name);
            paymentMethod.alias = alias;
            paymentMethod.expYear = Integer.parseInt(attribute(card, "expYear"));
            paymentMethod.expMonth = Integer.parseInt(attribute(card, "expMonth"));
            paymentMethod.maskedNumber = attribute(card, "maskedNumber");
            synchronized (sync.accounts) {
                account.add(paymentMethod);
            }
        });
        operation("deleteCreditCard", (request, response) -> {
            Accounts.Account account = account(sync, request);
            synchronized (sync.accounts) {
                Accounts.PaymentMethod card = account.paymentMethod(bytes(request, "creditCardId"));
                if (card == null || !card.isCard()) {
                    throw new Fault("No such credit card", "NotExistingException", String.valueOf(text(request, "creditCardId")));
                }
                account.paymentMethods.values().remove(card);
                if (card.id == account.defaultPaymentMethodId) {
                    account.defaultPaymentMethodId = account.paymentMethods.values().iterator().next().id;
                }
            }
        });
        operation("saveCumulusVoucher", (request, response) -> {
            Accounts.Account account = account(sync, request);
            String voucher = text(request, "cumulusVoucher");
            Integer value = voucher == null ? null : data.checkout.cumulusVouchers.get(voucher.trim().toUpperCase());
            synchronized (redeemedVouchers) {
                if (value == null || !redeemedVouchers.add(voucher.trim().toUpperCase())) {
                    throw validation(value == null ? "Unknown voucher" : "The voucher was redeemed already", "CUMULUS_VOUCHER", "cumulusVoucher");
                }
            }
            synchronized (sync.accounts) {
                account.cumulusCredit += value;
            }
            response.setAttribute("", "value", String.valueOf(value));
        });
        operation("migrate", (request, response) -> {
            Accounts.Account account = account(sync, request);
            String token = text(request, "migrosToken");
            if (token == null || token.isEmpty()) {
                throw new Fault("No token", "AuthenticationException", "");
            }
            synchronized (sync.accounts) {
                account.signIn = token;
            }
        });
    }

    /** The account of the request's session, else a SessionExpiredException fault. */
    static Accounts.Account account(CompanySync sync, Element request) throws Fault {
        byte[] sessionId = bytes(request, "sessionId");
        Accounts.Account account = sync.accounts.account(sync.userOf(sessionId));
        if (account == null) {
            throw new Fault("Session expired", "SessionExpiredException", String.valueOf(text(request, "sessionId")));
        }
        return account;
    }

    /** A ValidationResult fault with one error for the field (or none), as ValidationResult reads it. */
    static Fault validation(String message, String fieldId, String parameter) {
        return new Fault(message, "ValidationResult", parameter) {
            private static final long serialVersionUID = 1L;

            @Override
            void fill(Element exception) {
                if (fieldId != null) {
                    Element error = addElement(exception, COMMON, "validationErrors");
                    error.setAttribute("", "fieldId", fieldId);
                    error.setAttribute("", "message", message);
                }
            }
        };
    }
}
