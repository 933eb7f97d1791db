/*
 * Applies one timed effect to a Hero and, for some types, to a Skill. type chooses the effect and
 * sign and magnitude give its direction and size. amount is a skill id or a flag, and a positive
 * duration is copied onto the skill. removeEffect reverses the counts and bonuses that applyEffect
 * adds. trigger sends event 1 to applyEffect and events 2 and 3 to skill changes.
 */
package unnamed;

public class StatModifier {
	public byte type;
	public int amount;
	public int sign;
	public short duration;
	public int magnitude;

	protected Skill target;// nullable
	private Hero stats;// nullable

	public final void setStats(Hero stats) {
		this.stats = stats;
	}

	/**
	 * stats becomes the skill's owner, so a null skill clears both fields, and a later setStats
	 * call overrides it.
	 */
	public final void setTarget(Skill skill) {
		Hero owner = skill == null ? null : skill.owner;
		this.stats = owner;
		this.target = skill;
	}

	/**
	 * A type of 0 or below ignores every event. Types 3, 4 and 6 read target on events 2 and 3, so
	 * a skill must be set first.
	 */
	public final void trigger(byte event) {
		if (this.type <= 0) {
			return;
		}
		
		switch (event) {
		case 1:
			this.applyEffect();
			return;
		case 2:
			Skill skill = this.target;
			switch (this.type) {
			case 2:
				return;
			case 3:
				// With sign positive, charges 1 and magnitude 3 gives 3 charges, narrowed to a
				// byte; charges of 2 are left alone.
				if (skill.charges <= 1 && ScreenUtil.isPositive(this.sign)) {
					skill.charges = (byte) this.magnitude;
					if (this.duration > 0) {
						skill.duration = this.duration;
						return;
					}
				}
				return;
			case 4:
				if (ScreenUtil.isPositive(this.sign)) {
					skill.value += this.magnitude;
					if (this.duration > 0) {
						skill.duration = this.duration;
						return;
					}
				}
			default:
				return;
			}
		case 3:
			Skill targetSkill = this.target;
			switch (this.type) {
			case 6:
				if (ScreenUtil.isPositive(this.sign)) {
					targetSkill.value += this.magnitude;
					if (this.duration > 0) {
						targetSkill.duration = this.duration;
						return;
					}
				}
			}
		}

	}

	// apply & remove actually are opposite actions
	public void removeEffect() {
		switch (this.type) {
		case 1:
			// Negates the delta that apply used: sign 1 and magnitude 5 add 5 on apply and -5
			// here, to the skill whose id is amount. An amount of 0 or below skips the skill.
			int delta = this.sign == 1 ? this.magnitude : -this.magnitude;
			if (this.amount > 0) {
				this.stats.findSkillById(this.amount).addBonus(-delta);
			}
			return;
		case 5:
			--this.stats.extraTurns;
			return;
		case 7:
			this.stats.attackBonus -= this.amount > 0 ? 1 : 0;
			this.stats.defenseBonus -= this.sign > 0 ? 1 : 0;
			return;
		case 8:
			// As in applyEffect, each field counts when it is positive or exactly -1.
			this.stats.strengthBonus -= (this.amount > 0 || this.amount == -1) ? 1 : 0;
			this.stats.agilityBonus -= (this.sign > 0 || this.sign == -1) ? 1 : 0;
			return;
		case 9:
			this.stats.intelligenceBonus -= (this.amount > 0 || this.amount == -1) ? 1 : 0;
			this.stats.spiritBonus -= (this.sign > 0 || this.sign == -1) ? 1 : 0;
			return;
		case 10:
			--this.stats.luckBonus;
			return;
		case 11:
			--this.stats.counterTurns;
			int counterDelta = this.sign == 1 ? this.magnitude : -this.magnitude;
			if (this.amount > 0) {
				this.stats.findSkillById(this.amount).addBonus(-counterDelta);
			}
			break;
		case 12:
			// regenAmount is zeroed here, while case 13 leaves barrierAmount as it was.
			--this.stats.regenCount;
			this.stats.regenAmount = 0;
			return;
		case 13:
			--this.stats.barrierCount;
		}
	}

	protected void applyEffect() {
		switch (this.type) {
		case 1:
			int delta = this.sign == 1 ? this.magnitude : -this.magnitude;
			this.stats.findSkillById(this.amount);
			if (this.amount > 0) {
				this.stats.findSkillById(this.amount).addBonus(delta);
			}
			return;
		case 5:
			++this.stats.extraTurns;
			return;
		case 7:
			this.stats.attackBonus += this.amount > 0 ? 1 : 0;
			this.stats.defenseBonus += this.sign > 0 ? 1 : 0;
			return;
		case 8:
			this.stats.strengthBonus += (this.amount > 0 || this.amount == -1) ? 1 : 0;
			this.stats.agilityBonus += (this.sign > 0 || this.sign == -1) ? 1 : 0;
			return;
		case 9:
			this.stats.intelligenceBonus += (this.amount > 0 || this.amount == -1) ? 1 : 0;
			this.stats.spiritBonus += (this.sign > 0 || this.sign == -1) ? 1 : 0;
			return;
		case 10:
			++this.stats.luckBonus;
			return;
		case 11:
			++this.stats.counterTurns;
			int counterDelta = this.sign == 1 ? this.magnitude : -this.magnitude;
			if (this.amount > 0) {
				this.stats.findSkillById(this.amount).addBonus(counterDelta);
			}
			break;
		case 12:
			++this.stats.regenCount;
			this.stats.regenAmount = this.amount;
			return;
		case 13:
			++this.stats.barrierCount;
			this.stats.barrierAmount = this.magnitude;
		}
	}
}
