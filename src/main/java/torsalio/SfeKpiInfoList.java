/*
 * Holds one KPI record as seven strings: setup, team, KPI id, description, target, actual and
 * indicator, each with a getter and setter. Values are stored as given, with no parsing or checks.
 * Every field stays null until its setter is called, so callers reading numbers from target or
 * actual must handle null and non-numeric text.
 */
package torsalio;

public class SfeKpiInfoList {

	private String setup_id;
	private String team_code;
	private String sfe_kpi_id;
	private String sfe_kpi_desc;
	private String sfe_kpi_target;
	private String sfe_kpi_act;
	private String sfe_kpi_indicator;

	public String getSfe_kpi_indicator() {
		return sfe_kpi_indicator;
	}

	public void setSfe_kpi_indicator(String sfe_kpi_indicator) {
		this.sfe_kpi_indicator = sfe_kpi_indicator;
	}

	public String getSetup_id() {
		return setup_id;
	}

	public void setSetup_id(String setup_id) {
		this.setup_id = setup_id;
	}

	public String getTeam_code() {
		return team_code;
	}

	public void setTeam_code(String team_code) {
		this.team_code = team_code;
	}

	public String getSfe_kpi_id() {
		return sfe_kpi_id;
	}

	public void setSfe_kpi_id(String sfe_kpi_id) {
		this.sfe_kpi_id = sfe_kpi_id;
	}

	public String getSfe_kpi_desc() {
		return sfe_kpi_desc;
	}

	public void setSfe_kpi_desc(String sfe_kpi_desc) {
		this.sfe_kpi_desc = sfe_kpi_desc;
	}

	public String getSfe_kpi_target() {
		return sfe_kpi_target;
	}

	public void setSfe_kpi_target(String sfe_kpi_target) {
		this.sfe_kpi_target = sfe_kpi_target;
	}

	public String getSfe_kpi_act() {
		return sfe_kpi_act;
	}

	public void setSfe_kpi_act(String sfe_kpi_act) {
		this.sfe_kpi_act = sfe_kpi_act;
	}

}
