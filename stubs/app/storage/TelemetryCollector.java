// Stand-in for the payment SDK's app.storage: the telemetry collector, whose name DeviceUtils puts in its log tag; the stand-in collects nothing.
package app.storage;

public class TelemetryCollector {
}
