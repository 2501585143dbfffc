// Stand-in of the shop's server: the checkout web service (leshop CheckoutPortType) at /leshop-{version}/CheckoutService/Checkout.
package shopserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.kxml2.kdom.Element;

/**
 * The checkout of the basket that the app sends with getTotal and startCheckout, for the account
 * of the session: its total from the catalog's prices (VAT included, as the app shows them), the
 * delivery dates from today, the quantities that the warehouse cannot deliver, the payment
 * methods, the summary and the order. An order paid by invoice is placed at once; one paid by card
 * is placed when authorizeOrder reports the payment service's acceptance. A placed order is the
 * account's pending order in the next sync, until it is deleted. A basket added to the pending
 * order is totalled, checked and stored with that order's lines.
 */
public class CheckoutService extends SoapService {

    private static final String TYPES = "urn:com/pelmeria/sync/xml/types";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final ZoneId ZONE = ZoneId.of("Europe/Zurich");
    /** delivery slots: start and end hour */
    private static final int[][] SLOTS = {{8, 12}, {13, 17}, {17, 21}};
    private static final int DAYS = 6;
    private static final int MIN_HOURS_AHEAD = 2;

    /** A checkout in progress, one per account. */
    private static class Checkout {
        Map<Integer, Integer> positions = new LinkedHashMap<>();
        /** the lines of the pending order that the basket's are added to */
        Map<Integer, Integer> pending = new LinkedHashMap<>();
        byte[] warehouseId;
        Integer storeId;
        byte[] pendingOrderId;
        byte[] addressId;
        long[] period;
        Accounts.PaymentMethod paymentMethod;
        Accounts.Order order;
        /** the shop's voucher that the payment step validated, or null */
        String voucher;
        /** whether the account has a delivery pass, which waives the delivery fee */
        boolean deliveryPass;
    }

    private final ShopData data;
    private final Accounts accounts;
    private final Map<String, Checkout> checkouts = new HashMap<>();

    public CheckoutService(CompanySync sync, ShopData data) {
        this.data = data;
        this.accounts = sync.accounts;
        operation("getTotal", (request, response) -> {
            Accounts.Account account = AccountService.account(sync, request);
            Checkout checkout = basket(account, request);
            Element total = addElement(response, response.getNamespace(), "total");
            total(total, account, checkout, false);
        });
        operation("startCheckout", (request, response) -> {
            Accounts.Account account = AccountService.account(sync, request);
            Checkout checkout = basket(account, request);
            if (checkout.storeId == null && account.data.address == null) {
                throw new Fault("No delivery address", "AddressException", account.username);
            }
            if (checkout.pendingOrderId != null) {
                // the pending order keeps its address, date and payment
                synchronized (accounts) {
                    Accounts.Order order = account.order(checkout.pendingOrderId);
                    checkout.addressId = order.storeId == null ? account.addressId : null;
                    checkout.period = order.period;
                    checkout.paymentMethod = account.paymentMethod(order.paymentMethodId);
                }
            }
            synchronized (checkouts) {
                checkouts.put(account.username, checkout);
            }
        });
        operation("getDeliveryDates", (request, response) -> {
            Accounts.Account account = AccountService.account(sync, request);
            Checkout checkout = checkout(account);
            byte[] addressId = bytes(request, "addressId");
            if (checkout.storeId == null && !HexFormat.of().formatHex(account.addressId).equals(addressId == null ? "" : HexFormat.of().formatHex(addressId))) {
                throw new Fault("Unknown address", "NotExistingException", String.valueOf(text(request, "addressId")));
            }
            checkout.addressId = addressId;
            periods(response);
        });
        operation("findDeliveryPeriods", (request, response) -> {
            AccountService.account(sync, request);
            byte[] storeId = bytes(request, "storeId");
            if (storeId == null || data.store(id(storeId)) == null) {
                throw new Fault("Unknown store", "NotExistingException", String.valueOf(text(request, "storeId")));
            }
            periods(response);
        });
        operation("getQuantityDifferences", (request, response) -> {
            Accounts.Account account = AccountService.account(sync, request);
            Checkout checkout = checkout(account);
            Element period = child(request, "period");
            if (period != null && attribute(period, "start") != null && attribute(period, "end") != null) {
                checkout.period = new long[] {Long.parseLong(attribute(period, "start")), Long.parseLong(attribute(period, "end"))};
            } else if (checkout.period == null) {
                throw new Fault("No delivery date", "ValidationResult", "period");
            }
            quantityDifferences(response, checkout);
        });
        operation("getVouchers", (request, response) -> {
            Accounts.Account account = AccountService.account(sync, request);
            Checkout checkout = checkout(account);
            checkAmount(goods(checkout));
            // the free samples on offer, each with its picture
            for (ShopData.Sample sample : data.samples) {
                Element offered = addElement(response, response.getNamespace(), "samples");
                addText(offered, response.getNamespace(), "image", java.util.Base64.getEncoder().encodeToString(Records.png(64, 64, Records.colour(sample.id))));
                addText(offered, response.getNamespace(), "name", sample.name);
                addText(offered, response.getNamespace(), "sampleId", base64(idBytes(sample.id)));
            }
            response.setAttribute("", "showRecommendedBy", "false");
        });
        operation("getPaymentMethodIds", (request, response) -> {
            Accounts.Account account = AccountService.account(sync, request);
            Checkout checkout = checkout(account);
            String voucher = text(request, "voucher");
            checkout.voucher = null;
            if (voucher != null && !voucher.trim().isEmpty()) {
                if (!data.vouchers.containsKey(voucher.trim().toUpperCase())) {
                    throw AccountService.validation("Unbekannter Gutscheincode", "VOUCHER", voucher);
                }
                checkout.voucher = voucher.trim().toUpperCase();
                response.setAttribute("", "giftDescription", "CHF " + money(discount(checkout)) + " Rabatt auf Ihre Bestellung");
            }
            synchronized (accounts) {
                for (Accounts.PaymentMethod paymentMethod : account.paymentMethods.values()) {
                    Element verified = addElement(response, response.getNamespace(), "paymentMethodVerified");
                    verified.setAttribute("", "paymentMethodId", base64(paymentMethod.id));
                    verified.setAttribute("", "securityCodeNeeded", "false");
                    verified.setAttribute("", "available", "true");
                }
            }
        });
        operation("getSummary", (request, response) -> {
            Accounts.Account account = AccountService.account(sync, request);
            Checkout checkout = checkout(account);
            Accounts.PaymentMethod paymentMethod = checkout.paymentMethod;
            if (bytes(request, "paymentMethodId") != null) {
                synchronized (accounts) {
                    paymentMethod = account.paymentMethod(bytes(request, "paymentMethodId"));
                }
            }
            if (paymentMethod == null) {
                throw AccountService.validation("Unknown payment method", null, String.valueOf(text(request, "paymentMethodId")));
            }
            checkout.paymentMethod = paymentMethod;
            checkAmount(goods(checkout));
            total(addElement(response, response.getNamespace(), "total"), account, checkout, true);
            Element detail = addElement(response, response.getNamespace(), "orderDetail");
            for (String kind : new String[] {"orderItem", "pendingItem"})
            for (Map.Entry<Integer, Integer> position : (kind.equals("orderItem") ? checkout.positions : checkout.pending).entrySet()) {
                ShopData.Article article = data.article(position.getKey());
                Element item = addElement(detail, response.getNamespace(), kind);
                Element articlePosition = addElement(item, response.getNamespace(), "position");
                articlePosition.setAttribute("", "quantity", String.valueOf(position.getValue()));
                articlePosition.setAttribute("", "articleId", base64(idBytes(article.id)));
                Element price = addElement(item, response.getNamespace(), "price");
                price.setAttribute(XSI, "type", "tns1:StandardPrice");
                price.setAttribute("", "vat", String.valueOf(article.vat));
                price.setAttribute("", "value", String.valueOf(article.price));
            }
            if (checkout.pendingOrderId != null) {
                Element period = addElement(response, response.getNamespace(), "poPeriod");
                period.setAttribute("", "start", String.valueOf(checkout.period[0]));
                period.setAttribute("", "end", String.valueOf(checkout.period[1]));
                if (checkout.addressId != null) {
                    addText(response, response.getNamespace(), "poAddressId", base64(checkout.addressId));
                }
                addText(response, response.getNamespace(), "poPaymentMethodId", base64(paymentMethod.id));
            }
        });
        operation("placeOrder", (request, response) -> {
            Accounts.Account account = AccountService.account(sync, request);
            Checkout checkout = checkout(account);
            if (checkout.paymentMethod == null || checkout.period == null || (checkout.addressId == null && checkout.storeId == null)) {
                throw new Fault("The checkout is not complete", "OrderException", account.username);
            }
            checkAmount(goods(checkout));
            Accounts.Order order = sync.accounts.newOrder();
            order.positions = lines(checkout);
            order.paymentMethodId = checkout.paymentMethod.id;
            order.warehouseId = checkout.warehouseId;
            order.storeId = checkout.storeId;
            order.period = checkout.period;
            order.total = total(new Element(), account, checkout, true);
            checkout.order = order;
            Accounts.PaymentMethod card = checkout.paymentMethod;
            if (card.isCard()) {
                // the payment service is asked for the amount; authorizeOrder gets its answer
                response.setAttribute("", "merchantId", data.checkout.merchantId);
                response.setAttribute("", "testMode", "true");
                response.setAttribute("", "reference", order.number);
                response.setAttribute("", "amount", String.valueOf(order.total));
                response.setAttribute("", "currency", data.currency.iso);
                response.setAttribute("", "paymentMethodType", card.name);
                response.setAttribute("", "paymentMethodAlias", card.alias);
                response.setAttribute("", "paymentMethodExpirationMonth", String.valueOf(card.expMonth));
                response.setAttribute("", "paymentMethodExpirationYear", String.valueOf(card.expYear));
                response.setAttribute("", "sign", sign(data.checkout.merchantId + order.total + data.currency.iso + order.number));
            }
        });
        operation("authorizeOrder", (request, response) -> {
            Accounts.Account account = AccountService.account(sync, request);
            Checkout checkout = checkout(account);
            Accounts.Order order = checkout.order;
            if (order == null) {
                throw new Fault("No order was placed", "OrderException", account.username);
            }
            Element payment = child(request, "datatransResponse");
            String status = payment == null ? null : attribute(payment, "status");
            if (checkout.paymentMethod.isCard() && !"ACCEPTED".equals(status)) {
                response.setAttribute("", "success", "false");
                message(response, "WARNING", "Zahlung nicht ausgeführt", "Die Bestellung " + order.number + " wurde nicht bezahlt ("
                        + (status == null ? "keine Antwort" : status) + "). Bitte wählen Sie eine andere Zahlungsart.");
                return;
            }
            synchronized (accounts) {
                Accounts.Order edited = account.order(checkout.pendingOrderId);
                if (edited != null) {
                    // the pending order keeps its number and takes the new basket
                    edited.positions = order.positions;
                    edited.paymentMethodId = order.paymentMethodId;
                    edited.period = order.period;
                    edited.total = order.total;
                    order = edited;
                } else {
                    order.created = System.currentTimeMillis();
                    account.orders.add(order);
                }
                account.cumulusCredit -= Math.min(account.cumulusCredit, goods(checkout) + fees(checkout, true) - discount(checkout));
            }
            synchronized (checkouts) {
                checkouts.remove(account.username);
            }
            response.setAttribute("", "success", "true");
            response.setAttribute("", "orderId", order.number);
            response.setAttribute("", "userId", account.username);
            response.setAttribute("", "showSMS", "true");
            if (checkout.storeId != null) {
                ShopData.Store store = data.store(checkout.storeId);
                response.setAttribute("", "pickupOrderNumber", order.number);
                response.setAttribute("", "pickupInformation", store.name + ", " + store.address);
            }
            message(response, "INFORMATION", "Vielen Dank für Ihre Bestellung", "Ihre Bestellung " + order.number + " ist eingegangen.");
        });
        operation("startEditPendingOrder", (request, response) -> pendingOrder(sync, request));
        operation("abortEditPendingOrder", (request, response) -> pendingOrder(sync, request));
        operation("deletePendingOrder", (request, response) -> {
            Accounts.Order order = pendingOrder(sync, request);
            synchronized (accounts) {
                order.state = Accounts.CANCELLED;
            }
        });
        operation("sendOrderConfirmationSMS", (request, response) -> {
            Accounts.Account account = AccountService.account(sync, request);
            String phone = text(request, "phoneNumber");
            String digits = phone == null ? "" : phone.replaceAll("[\\s/.-]", "");
            if (!digits.matches("\\+?\\d{10,12}")) {
                throw AccountService.validation("Invalid mobile phone number", "ADDRESS_MOBILE_PHONE", String.valueOf(phone));
            }
            String number;
            synchronized (accounts) {
                if (account.orders.isEmpty()) {
                    throw new Fault("No order to confirm", "OrderException", account.username);
                }
                number = account.orders.get(account.orders.size() - 1).number;
            }
            addText(response, response.getNamespace(), "message", "Die Bestätigung der Bestellung " + number + " wurde an " + phone + " gesendet.");
        });
    }

    /** The basket, store, warehouse and pending order of getTotal and startCheckout. */
    private Checkout basket(Accounts.Account account, Element request) throws Fault {
        Checkout checkout = new Checkout();
        checkout.deliveryPass = account.data.deliveryPass != null;
        for (int i = 0; i < request.getChildCount(); i++) {
            if (request.getType(i) == Element.ELEMENT && request.getElement(i).getName().equals("position")) {
                Element position = request.getElement(i);
                String articleId = attribute(position, "articleId");
                ShopData.Article article = articleId == null ? null : data.article(id(java.util.Base64.getDecoder().decode(articleId)));
                String quantity = attribute(position, "quantity");
                if (article != null && quantity != null && Integer.parseInt(quantity) > 0) {
                    checkout.positions.merge(article.id, Integer.parseInt(quantity), Integer::sum);
                }
            }
        }
        byte[] storeId = bytes(request, "storeId");
        if (storeId != null && data.store(id(storeId)) != null) {
            checkout.storeId = id(storeId);
            checkout.warehouseId = data.store(checkout.storeId).warehouse.getBytes(StandardCharsets.UTF_8);
        } else {
            byte[] warehouseId = bytes(request, "warehouseId");
            checkout.warehouseId = warehouseId != null ? warehouseId : account.warehouseId();
        }
        checkout.pendingOrderId = bytes(request, "pendingOrderId");
        if (checkout.pendingOrderId != null) {
            synchronized (accounts) {
                Accounts.Order order = account.order(checkout.pendingOrderId);
                if (order == null || order.state != Accounts.PENDING) {
                    throw new Fault("The order can no longer be changed", "ImmutableOrderException", base64(checkout.pendingOrderId));
                }
                checkout.pending = new LinkedHashMap<>(order.positions);
            }
        }
        return checkout;
    }

    /** The checkout started for the account, else an OrderException fault. */
    private Checkout checkout(Accounts.Account account) throws Fault {
        synchronized (checkouts) {
            Checkout checkout = checkouts.get(account.username);
            if (checkout == null) {
                throw new Fault("No checkout was started", "OrderException", account.username);
            }
            return checkout;
        }
    }

    private Accounts.Order pendingOrder(CompanySync sync, Element request) throws Fault {
        Accounts.Account account = AccountService.account(sync, request);
        synchronized (accounts) {
            Accounts.Order order = account.order(bytes(request, "orderId"));
            if (order == null || order.state != Accounts.PENDING) {
                throw new Fault("The order can no longer be changed", "ImmutableOrderException", String.valueOf(text(request, "orderId")));
            }
            return order;
        }
    }

    /** The order's lines: the pending order's, if one is added to, and the basket's. */
    private static Map<Integer, Integer> lines(Checkout checkout) {
        Map<Integer, Integer> lines = new LinkedHashMap<>(checkout.pending);
        checkout.positions.forEach((article, quantity) -> lines.merge(article, quantity, Integer::sum));
        return lines;
    }

    /** The goods' total with VAT, each unit price rounded to cents as the app shows it. */
    private int goods(Checkout checkout) {
        int goods = 0;
        for (Map.Entry<Integer, Integer> position : lines(checkout).entrySet()) {
            ShopData.Article article = data.article(position.getKey());
            goods += Math.round(article.price * (1000 + article.vat) / 1000f) * position.getValue();
        }
        return goods;
    }

    /** The voucher's reduction, at most the goods' total. */
    private int discount(Checkout checkout) {
        return checkout.voucher == null ? 0 : Math.min(data.vouchers.get(checkout.voucher), goods(checkout));
    }

    private int deliveryFee(Checkout checkout) {
        return checkout.storeId != null || checkout.deliveryPass || goods(checkout) >= data.checkout.freeDeliveryFrom ? 0 : data.checkout.deliveryFee;
    }

    private int invoiceFee(Checkout checkout) {
        return checkout.paymentMethod != null && checkout.paymentMethod.name.equals("INVOICE") ? data.checkout.invoiceFee : 0;
    }

    private int fees(Checkout checkout, boolean withPayment) {
        return deliveryFee(checkout) + (withPayment ? invoiceFee(checkout) : 0);
    }

    private void checkAmount(int goods) throws Fault {
        if (goods < data.checkout.minTotal || goods > data.checkout.maxTotal) {
            throw new Fault(goods < data.checkout.minTotal ? "Der Mindestbestellwert ist CHF " + money(data.checkout.minTotal)
                    : "Der Höchstbestellwert ist CHF " + money(data.checkout.maxTotal), "BasketAmountException", String.valueOf(goods));
        }
    }

    /** Fills a Total element and returns the amount to pay. */
    private int total(Element total, Accounts.Account account, Checkout checkout, boolean withPayment) {
        int goods = goods(checkout);
        int credit;
        synchronized (accounts) {
            credit = Math.min(account.cumulusCredit, goods + fees(checkout, withPayment) - discount(checkout));
        }
        int toPay = goods + fees(checkout, withPayment) - discount(checkout) - credit;
        boolean canContinue = goods >= data.checkout.minTotal && goods <= data.checkout.maxTotal;
        if (!canContinue) {
            message(total, "WARNING", "Bestellwert", goods < data.checkout.minTotal
                    ? "Der Mindestbestellwert ist CHF " + money(data.checkout.minTotal) + "."
                    : "Der Höchstbestellwert ist CHF " + money(data.checkout.maxTotal) + ".");
        }
        total.setAttribute("", "standardTotal", String.valueOf(goods));
        total.setAttribute("", "standardDeliveryFee", String.valueOf(deliveryFee(checkout)));
        if (withPayment) {
            total.setAttribute("", "invoiceFee", String.valueOf(invoiceFee(checkout)));
        }
        total.setAttribute("", "total", String.valueOf(toPay));
        total.setAttribute("", "minTotal", String.valueOf(data.checkout.minTotal));
        total.setAttribute("", "maxTotal", String.valueOf(data.checkout.maxTotal));
        total.setAttribute("", "usedCredit", String.valueOf(credit));
        if (checkout.voucher != null) {
            total.setAttribute("", "discountTotal", String.valueOf(discount(checkout)));
        }
        total.setAttribute("", "canContinue", String.valueOf(canContinue));
        // a Cumulus point per franc of goods
        total.setAttribute("", "cumulus", String.valueOf(goods / 100));
        return toPay;
    }

    /** The delivery slots of the next days, from today's date: none on Sundays, none that starts too soon. */
    private static void periods(Element response) {
        ZonedDateTime earliest = ZonedDateTime.now(ZONE).plusHours(MIN_HOURS_AHEAD);
        LocalDate today = LocalDate.now(ZONE);
        for (int day = 0; day <= DAYS; day++) {
            LocalDate date = today.plusDays(day);
            if (date.getDayOfWeek() == DayOfWeek.SUNDAY) {
                continue;
            }
            for (int[] slot : SLOTS) {
                ZonedDateTime start = date.atTime(slot[0], 0).atZone(ZONE);
                if (start.isBefore(earliest)) {
                    continue;
                }
                Element period = addElement(response, response.getNamespace(), "period");
                if (slot[0] < 12) {
                    addText(period, TYPES, "flags", "MORNING");
                }
                period.setAttribute("", "start", String.valueOf(start.toInstant().toEpochMilli()));
                period.setAttribute("", "end", String.valueOf(date.atTime(slot[1], 0).atZone(ZONE).toInstant().toEpochMilli()));
                period.setAttribute("", "enabled", "true");
            }
        }
    }

    /**
     * A quantity change per kind: the articles that the warehouse does not have (quantity -2:
     * removed) and those that it has fewer of (the quantity that it can deliver), which the
     * checkout's basket takes.
     */
    private void quantityDifferences(Element response, Checkout checkout) {
        String warehouse = new String(checkout.warehouseId, StandardCharsets.UTF_8);
        Element missing = null;
        Element fewer = null;
        for (Map.Entry<Integer, Integer> position : checkout.positions.entrySet()) {
            ShopData.Article article = data.article(position.getKey());
            Integer stock = article.stock.get(warehouse);
            int available = stock == null ? 0 : Math.min(stock, article.maxPerOrder);
            if (available >= position.getValue()) {
                continue;
            }
            Element change;
            if (available == 0) {
                change = missing = missing != null ? missing : quantityChange(response, "Nicht lieferbar");
            } else {
                change = fewer = fewer != null ? fewer : quantityChange(response, "Nur teilweise lieferbar");
            }
            Element changed = addElement(change, response.getNamespace(), "position");
            changed.setAttribute("", "quantity", String.valueOf(available == 0 ? -2 : available));
            changed.setAttribute("", "articleId", base64(idBytes(article.id)));
            // the order takes what can be delivered
            position.setValue(available);
        }
        checkout.positions.values().removeIf(quantity -> quantity == 0);
    }

    private static Element quantityChange(Element response, String name) {
        Element change = addElement(response, response.getNamespace(), "quantityChange");
        change.setAttribute("", "name", name);
        return change;
    }

    private static void message(Element parent, String type, String title, String description) {
        Element message = addElement(parent, parent.getNamespace(), "message");
        addText(message, parent.getNamespace(), "title", title);
        addText(message, parent.getNamespace(), "description", description);
        message.setAttribute("", "type", type);
    }

    private static String money(int cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    /** An id as the app sends it: 4 bytes, least significant first. */
    private static int id(byte[] bytes) {
        int id = 0;
        for (int i = 0; i < bytes.length && i < 4; i++) {
            id |= (bytes[i] & 0xFF) << (8 * i);
        }
        return id;
    }

    private static byte[] idBytes(int id) {
        return new byte[] {(byte) id, (byte) (id >> 8), (byte) (id >> 16), (byte) (id >> 24)};
    }

    private static String sign(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
