// Stand-in for the host (Forge 47): an entity joins a level.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityJoinLevelEvent
{
    private final Entity entity;
    private final Level level;

    public EntityJoinLevelEvent(Entity entity, Level level)
    {
        this.entity = entity;
        this.level = level;
    }

    public Entity getEntity()
    {
        return entity;
    }

    public Level getLevel()
    {
        return level;
    }
}
