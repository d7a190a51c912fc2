// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): the entity status packet handler.
package net.minecraft;

public class class_634 {
    public void method_11148(class_2663 packet) {
        class_310 client = class_310.method_1551();
        class_1297 entity = packet.method_11469(client.field_1687);
        if (entity == null) {
            return;
        }
        entity.method_5711(packet.method_11470());
        // No totem sound plays here, unlike Minecraft.
        if (packet.method_11470() == 35) {
            client.field_1713.method_3051(entity, class_2398.field_11220, 30);
            if (entity == client.field_1724) {
                client.field_1773.method_3189(new class_1799(class_1802.field_8288));
            }
        }
    }
}
